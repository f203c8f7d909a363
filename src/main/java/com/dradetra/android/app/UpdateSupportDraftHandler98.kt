/*
 * Passes edited support draft text unchanged to updateSupportDraft on the view model.
 */
package com.dradetra.android.app

private class UpdateSupportDraftHandler98(
    private val appViewModel: AppViewModel,
) : (String) -> Unit {
    override fun invoke(text: String) = appViewModel.updateSupportDraft(text)
}
