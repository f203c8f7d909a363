package com.dradetra.android.app

import androidx.compose.runtime.MutableState

/**
 * Takes backStack before selectedTab, the reverse of the push actions' parameter order.
 * Back action that calls popRoute with this back stack and selected tab.
 */
internal class PopRouteAction(
    private val backStack: MutableState<List<ShellRoute>>,
    private val selectedTab: MutableState<ShellTab>,
    private val forcePasswordChange: Boolean = false,
) : () -> Unit {
    /**
     * Pops the back stack and updates the selected tab through popRoute.
     */
    override fun invoke() {
        // Back navigation is ignored while a password change is forced.
        if (!forcePasswordChange) {
            popRoute(backStack, selectedTab)
        }
    }
}
