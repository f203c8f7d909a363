/*
 * Captures both navigation states once so that callers can trigger popRoute without passing any
 * arguments.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PopRouteCallback89(
    private val backStackDelegate: MutableState<List<ShellRoute>>,
    private val selectedTabDelegate: MutableState<ShellTab>,
) : () -> Unit {
    override fun invoke() = popRoute(backStackDelegate, selectedTabDelegate)
}
