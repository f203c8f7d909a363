/*
 * Passes a selected scheme id to openSchemeDetail, along with the route held when the action was
 * built and the navigation state.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class SchemeSelectedAction(
    private val currentRoute: ShellRoute,
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>
) : (String) -> Unit {
    override fun invoke(schemeId: String) =
        openSchemeDetail(currentRoute, appViewModel, forcePasswordChange, selectedTab, backStack, schemeId)
}
