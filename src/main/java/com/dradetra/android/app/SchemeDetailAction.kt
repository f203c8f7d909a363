/*
 * Takes a scheme id and pushes a SchemeDetail route carrying it. It then calls loadSchemeDetail
 * with the same id and reloads home and my-content with forceRefresh true.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class SchemeDetailAction(
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : (String) -> Unit {
    override fun invoke(schemeId: String) {
        pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.SchemeDetail(schemeId))
        appViewModel.loadSchemeDetail(schemeId)
        appViewModel.loadHome(forceRefresh = true)
        appViewModel.loadMyContent(forceRefresh = true)
    }
}
