/*
 * Captures navigation state so that the login screen can be opened later from a no-argument
 * callback.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class OpenLoginScreen(
    private val forcePasswordChange: Boolean,
    private val postLoginRoute: MutableState<ShellRoute?>,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    /**
     * The MutableState holders themselves go to openLoginScreen on each call, not values read at
     * construction.
     */
    override fun invoke() = openLoginScreen(
        forcePasswordChange,
        postLoginRoute,
        selectedTab,
        backStack
    )
}
