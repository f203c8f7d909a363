/*
 * Opens support only when the session is authenticated at click time. In that case it pushes
 * ShellRoute.Support and calls loadSupport with forceRefresh false.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class SupportAction(
    private val appViewModel: AppViewModel,
    private val sessionState: State<AppSessionUiModel>,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
    private val postLoginRoute: MutableState<ShellRoute?>,
) : () -> Unit {
    override fun invoke() {
        if (sessionState.value.isAuthenticated) {
            pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.Support)
            appViewModel.loadSupport(forceRefresh = false)
        } else {
            // When signed out, ShellRoute.Support is passed to openLoginScreen with
            // postLoginRoute, and loadSupport is not called.
            openLoginScreen(forcePasswordChange, postLoginRoute, selectedTab, backStack, ShellRoute.Support)
        }
    }
}
