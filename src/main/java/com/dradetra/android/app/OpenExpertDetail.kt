/*
 * Callback that pushes an expert detail route through pushRoute and then starts loading that
 * expert. The load is called whatever pushRoute does with forcePasswordChange.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class OpenExpertDetail(
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>
) : (String) -> Unit {
    override fun invoke(expertId: String) {
        pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.ExpertDetail(expertId))
        appViewModel.loadExpert(expertId)
    }
}
