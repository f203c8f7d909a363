/*
 * For a scheme id, pushes a SchemeDetail route and loads that scheme's detail. It then refreshes
 * home and my-content data, passing true to both loaders.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PushSchemeDetailHandler9(
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTabDelegate: MutableState<ShellTab>,
    private val backStackDelegate: MutableState<List<ShellRoute>>,
) : (String) -> Unit {
    override fun invoke(schemeId: String) {
        pushRoute(forcePasswordChange, selectedTabDelegate, backStackDelegate, ShellRoute.SchemeDetail(schemeId))
        appViewModel.loadSchemeDetail(schemeId)
        appViewModel.loadHome(true)
        appViewModel.loadMyContent(true)
    }
}
