package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class LoadSupportAction(
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() {
        // Pushes Support before loading support data with forceRefresh = false; forcePasswordChange is
        // captured at construction.
        pushRoute(
            forcePasswordChange = forcePasswordChange,
            selectedTab = selectedTab,
            backStack = backStack,
            route = ShellRoute.Support,
        )
        appViewModel.loadSupport(forceRefresh = false)
    }
}
