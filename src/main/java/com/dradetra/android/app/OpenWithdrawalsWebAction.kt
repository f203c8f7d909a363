/*
 * Returns a no-argument action that pushes ShellRoute.WithdrawalsWeb through pushRoute, using the
 * construction-time forcePasswordChange flag and the shared tab and back-stack states; it starts
 * no data load.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class OpenWithdrawalsWebAction(
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() = pushRoute(
        forcePasswordChange = forcePasswordChange,
        selectedTab = selectedTab,
        backStack = backStack,
        route = ShellRoute.WithdrawalsWeb,
    )
}
