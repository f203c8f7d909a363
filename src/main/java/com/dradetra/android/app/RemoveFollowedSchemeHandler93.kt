/*
 * Forwards a scheme id to the view model so that followed scheme is removed.
 */
package com.dradetra.android.app

private class RemoveFollowedSchemeHandler93(
    private val appViewModel: AppViewModel,
) : (String) -> Unit {
    override fun invoke(schemeId: String) = appViewModel.removeFollowedScheme(schemeId)
}
