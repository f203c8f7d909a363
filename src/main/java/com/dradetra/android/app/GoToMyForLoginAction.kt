/*
 * Exposes goToMyForLogin as a no-argument callback, passing the view model, the pending post-login
 * route state, the selected tab and the back stack.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class GoToMyForLoginAction(
    private val appViewModel: AppViewModel,
    private val postLoginRoute: MutableState<ShellRoute?>,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>
) : () -> Unit {
    override fun invoke() = goToMyForLogin(appViewModel, postLoginRoute, selectedTab, backStack)
}
