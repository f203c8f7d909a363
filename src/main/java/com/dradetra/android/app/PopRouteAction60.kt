/*
 * A no-argument callback that pops the shared back stack through popRoute, passing the
 * selected-tab holder along.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PopRouteAction60(
    private val backStack: MutableState<List<ShellRoute>>,
    private val selectedTab: MutableState<ShellTab>,
) : () -> Unit {
    override fun invoke() {
        popRoute(backStack, selectedTab)
    }
}
