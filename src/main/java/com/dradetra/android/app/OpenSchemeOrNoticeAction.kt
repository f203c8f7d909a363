/*
 * Forwards a tapped scheme id, with the navigation state and view model it captured, to
 * openSchemeOrNotice.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

/**
 * currentRoute is a plain value fixed when the action is built, unlike the tab and back stack
 * states, so an instance kept past a navigation still passes the older route.
 */
internal class OpenSchemeOrNoticeAction(
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
    private val currentRoute: ShellRoute?,
    private val appViewModel: AppViewModel
) : (String) -> Unit {
    override fun invoke(schemeId: String) {
        openSchemeOrNotice(
            forcePasswordChange = forcePasswordChange,
            selectedTab = selectedTab,
            backStack = backStack,
            currentRoute = currentRoute,
            appViewModel = appViewModel,
            schemeId = schemeId
        )
    }
}
