/*
 * Opens my-content only for a signed-in session. Because sessionState is read inside invoke, the
 * check uses the session at click time. When authenticated, it pushes ShellRoute.MyContent and
 * calls loadMyContent with forceRefresh false.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class MyContentAction(
    private val appViewModel: AppViewModel,
    private val sessionState: State<AppSessionUiModel>,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
    private val postLoginRoute: MutableState<ShellRoute?>,
) : () -> Unit {
    override fun invoke() {
        if (sessionState.value.isAuthenticated) {
            pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.MyContent)
            appViewModel.loadMyContent(forceRefresh = false)
        } else {
            // On the unauthenticated path, ShellRoute.MyContent goes to openLoginScreen with
            // postLoginRoute, and no content load starts.
            openLoginScreen(forcePasswordChange, postLoginRoute, selectedTab, backStack, ShellRoute.MyContent)
        }
    }
}
