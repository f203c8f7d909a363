/*
 * Carries the back-stack and selected-tab MutableStates and forwards them unchanged to popRoute on
 * every call.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PopRouteCallback96(
    private val backStackDelegate: MutableState<List<ShellRoute>>,
    private val selectedTabDelegate: MutableState<ShellTab>,
) : () -> Unit {
    override fun invoke() = popRoute(backStackDelegate, selectedTabDelegate)
}
