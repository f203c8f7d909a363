/*
 * Calls openLoginScreen with postLoginRoute and the shared navigation state but no target-route
 * argument, unlike the session-checking actions, which supply one.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class OpenLoginAction(
    private val forcePasswordChange: Boolean,
    private val postLoginRoute: MutableState<ShellRoute?>,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() = openLoginScreen(forcePasswordChange, postLoginRoute, selectedTab, backStack)
}
