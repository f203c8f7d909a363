/*
 * Pushes ShellRoute.Revenue via pushRoute with the shared tab and back-stack state, then calls
 * loadRevenue with forceRefresh false.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class RevenueAction(
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() {
        pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.Revenue)
        appViewModel.loadRevenue(forceRefresh = false)
    }
}
