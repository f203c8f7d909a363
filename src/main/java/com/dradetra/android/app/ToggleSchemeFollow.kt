/*
 * Follow action for a scheme detail. It reads the session when invoked, not when built. A
 * signed-in user toggles the follow on the route's scheme, which must be a SchemeDetail or the
 * cast throws. A signed-out user goes to goToMyForLogin with the shared holders.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class ToggleSchemeFollow(
    private val appViewModel: AppViewModel,
    private val route: ShellRoute,
    private val sessionState: State<AppSessionUiModel>,
    private val postLoginRoute: MutableState<ShellRoute?>,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>
) : () -> Unit {
    override fun invoke() {
        if (sessionState.value.isAuthenticated) {
            appViewModel.toggleFollowScheme((route as ShellRoute.SchemeDetail).schemeId)
        } else {
            goToMyForLogin(appViewModel, postLoginRoute, selectedTab, backStack)
        }
    }
}
