/*
 * Turns popRoute into a no-argument callback by capturing the back-stack list state and
 * selected-tab state.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PopRouteCallback88(
    private val backStackDelegate: MutableState<List<ShellRoute>>,
    private val selectedTabDelegate: MutableState<ShellTab>,
) : () -> Unit {
    override fun invoke() = popRoute(backStackDelegate, selectedTabDelegate)
}
