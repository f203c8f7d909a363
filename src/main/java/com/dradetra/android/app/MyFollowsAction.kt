/*
 * Pushes ShellRoute.MyFollows via pushRoute with the shared tab and back-stack state, then calls
 * loadMyFollows with forceRefresh false.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class MyFollowsAction(
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() {
        pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.MyFollows)
        appViewModel.loadMyFollows(forceRefresh = false)
    }
}
