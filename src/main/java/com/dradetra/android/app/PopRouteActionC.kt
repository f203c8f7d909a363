/*
 * Holds the shared back-stack and tab states and forwards each invocation to popRoute with both.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class PopRouteActionC(
    private val backStack: MutableState<List<ShellRoute>>,
    private val selectedTab: MutableState<ShellTab>,
) : () -> Unit {
    override fun invoke() {
        popRoute(backStack, selectedTab)
    }
}
