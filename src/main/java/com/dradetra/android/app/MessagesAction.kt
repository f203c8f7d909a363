/*
 * Pushes ShellRoute.Messages via pushRoute with the shared tab and back-stack state, then calls
 * loadMessages with forceRefresh true.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class MessagesAction(
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() {
        pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.Messages)
        appViewModel.loadMessages(forceRefresh = true)
    }
}
