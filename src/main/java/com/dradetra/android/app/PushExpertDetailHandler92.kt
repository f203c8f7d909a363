/*
 * For an expert id, pushes an ExpertDetail route onto the shared back stack through pushRoute. It
 * then asks the view model to load that same expert.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class PushExpertDetailHandler92(
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTabDelegate: MutableState<ShellTab>,
    private val backStackDelegate: MutableState<List<ShellRoute>>,
) : (String) -> Unit {
    override fun invoke(expertId: String) {
        pushRoute(forcePasswordChange, selectedTabDelegate, backStackDelegate, ShellRoute.ExpertDetail(expertId))
        appViewModel.loadExpert(expertId)
    }
}
