/*
 * Wraps AppViewModel.toggleFollowExpert as a callback taking the expert id.
 */
package com.dradetra.android.app

internal class ToggleFollowExpertAction(
    private val appViewModel: AppViewModel
) : (String) -> Unit {
    override fun invoke(expertId: String) = appViewModel.toggleFollowExpert(expertId)
}
