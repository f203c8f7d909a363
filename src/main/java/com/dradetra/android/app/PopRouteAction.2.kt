package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PopRouteAction(
    private val forcePasswordChange: Boolean,
    private val backStack: MutableState<List<ShellRoute>>,
    private val selectedTab: MutableState<ShellTab>,
) : () -> Unit {
    override fun invoke() {
        // Back navigation is ignored while a password change is forced.
        if (!forcePasswordChange) {
            popRoute(backStack, selectedTab)
        }
    }
}
