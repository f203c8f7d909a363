/*
 * Forwards an expert id to the view model so that followed expert is removed.
 */
package com.dradetra.android.app

private class RemoveFollowedExpertHandler94(
    private val appViewModel: AppViewModel,
) : (String) -> Unit {
    override fun invoke(expertId: String) = appViewModel.removeFollowedExpert(expertId)
}
