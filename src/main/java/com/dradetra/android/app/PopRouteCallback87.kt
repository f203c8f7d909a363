/*
 * Holds the back-stack and tab states and, on each invocation, hands them to popRoute in that
 * order.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PopRouteCallback87(
    private val backStackDelegate: MutableState<List<ShellRoute>>,
    private val selectedTabDelegate: MutableState<ShellTab>,
) : () -> Unit {
    override fun invoke() = popRoute(backStackDelegate, selectedTabDelegate)
}
