/*
 * Binds the shared back-stack and selected-tab states so a plain no-argument call runs popRoute on
 * them.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PopRouteCallback86(
    private val backStackDelegate: MutableState<List<ShellRoute>>,
    private val selectedTabDelegate: MutableState<ShellTab>,
) : () -> Unit {
    override fun invoke() = popRoute(backStackDelegate, selectedTabDelegate)
}
