/*
 * Turns the top-level openSchemeDetail into a one-argument callback. The route, view model,
 * password flag and navigation holders are fixed when the object is built, so only the scheme id
 * changes per call.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class OpenSchemeDetailAction(
    private val currentRoute: ShellRoute,
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>
) : (String) -> Unit {
    override fun invoke(schemeId: String) =
        openSchemeDetail(currentRoute, appViewModel, forcePasswordChange, selectedTab, backStack, schemeId)
}
