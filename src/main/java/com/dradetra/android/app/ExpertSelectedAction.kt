/*
 * Turns a selected expert id into navigation and loading: it pushes an ExpertDetail route for that
 * id through pushRoute, then asks AppViewModel to load the same expert.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class ExpertSelectedAction(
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
