package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PopRouteAction(
    private val backStack: MutableState<List<ShellRoute>>,
    private val selectedTab: MutableState<ShellTab>
) : () -> Unit {
    /**
     * Pops the back stack and updates the selected tab through popRoute.
     */
    override fun invoke() = popRoute(backStack, selectedTab)
}
