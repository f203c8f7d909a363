package com.dradetra.android.app

import androidx.compose.runtime.MutableState

/**
 * forcePasswordChange is copied at construction, so a later flag change needs a new instance. The
 * three states are read only when invoked.
 */
private class OpenLoginAction(
    private val forcePasswordChange: Boolean,
    private val postLoginRoute: MutableState<ShellRoute?>,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() {
        dradetraAppShellOpenLoginScreen(
            postLoginRouteState = postLoginRoute,
            forcePasswordChange = forcePasswordChange,
            selectedTab = selectedTab,
            backStack = backStack,
        )
    }
}
