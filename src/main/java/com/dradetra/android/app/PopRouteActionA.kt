/*
 * Binds the shared back-stack and tab states into a no-argument action that delegates to popRoute.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class PopRouteActionA(
    private val backStack: MutableState<List<ShellRoute>>,
    private val selectedTab: MutableState<ShellTab>,
) : () -> Unit {
    override fun invoke() {
        popRoute(backStack, selectedTab)
    }
}
