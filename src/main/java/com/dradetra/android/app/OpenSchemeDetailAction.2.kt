package com.dradetra.android.app

import androidx.compose.runtime.MutableState

/**
 * currentRoute and forcePasswordChange are fixed when built, so the detail opens relative to that
 * route. Only schemeId varies per call.
 */
private class OpenSchemeDetailAction(
    private val currentRoute: ShellRoute,
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : (String) -> Unit {
    override fun invoke(schemeId: String) {
        dradetraAppShellOpenSchemeDetail(
            currentRoute = currentRoute,
            appViewModel = appViewModel,
            forcePasswordChange = forcePasswordChange,
            selectedTab = selectedTab,
            backStack = backStack,
            schemeId = schemeId,
        )
    }
}
