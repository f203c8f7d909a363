/*
 * Captures the current route, view model, password-change flag and the shared tab and back-stack
 * states. When invoked with a scheme id, it passes all of them to openSchemeDetail.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class OpenSchemeDetailHandler91(
    private val currentRoute: ShellRoute,
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTabDelegate: MutableState<ShellTab>,
    private val backStackDelegate: MutableState<List<ShellRoute>>,
) : (String) -> Unit {
    override fun invoke(schemeId: String) = openSchemeDetail(currentRoute, appViewModel, forcePasswordChange, selectedTabDelegate, backStackDelegate, schemeId)
}
