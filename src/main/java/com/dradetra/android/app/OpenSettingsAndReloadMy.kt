/*
 * Navigation callback that pushes the Settings route via pushRoute, passing the
 * forced-password-change flag, selected tab and back stack, then calls loadMy without forcing a
 * refresh.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class OpenSettingsAndReloadMy(
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() {
        pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.Settings)
        appViewModel.loadMy(forceRefresh = false)
    }
}
