/*
 * Returns a no-argument action that pushes ShellRoute.TeamWeb through pushRoute, using the
 * construction-time forcePasswordChange flag and the shared tab and back-stack states; it loads
 * nothing.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class OpenTeamWebAction(
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() = pushRoute(
        forcePasswordChange = forcePasswordChange,
        selectedTab = selectedTab,
        backStack = backStack,
        route = ShellRoute.TeamWeb,
    )
}
