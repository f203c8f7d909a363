/*
 * Holds the back stack and the selected tab so that popRoute can run from a no-argument callback.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PopRouteThree(
    private val backStack: MutableState<List<ShellRoute>>,
    private val selectedTab: MutableState<ShellTab>,
) : () -> Unit {
    /**
     * This does the same as PopRouteOne and PopRouteTwo, which call popRoute with identical
     * arguments.
     */
    override fun invoke() = popRoute(backStack, selectedTab)
}
