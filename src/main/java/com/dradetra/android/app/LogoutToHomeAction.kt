/*
 * Logs out first, then resets navigation to the Home tab with a back stack holding only the Home
 * route.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class LogoutToHomeAction(
    private val appViewModel: AppViewModel,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() {
        appViewModel.logout()
        selectedTab.value = ShellTab.Home
        // Assigning a new single-item list drops every earlier route rather than popping them one
        // by one.
        backStack.value = listOf(ShellRoute.Home)
    }
}
