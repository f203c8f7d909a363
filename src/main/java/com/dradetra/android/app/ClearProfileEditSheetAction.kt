/*
 * Dismiss callback that sets the sheet state to null, closing any open quick-edit sheet, then has
 * the view model consume its pending profile-edit message.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class ClearProfileEditSheetAction(
    private val appViewModel: AppViewModel,
    private val profileQuickEditSheet: MutableState<ProfileQuickEditSheet?>,
) : () -> Unit {
    override fun invoke() {
        profileQuickEditSheet.value = null
        appViewModel.consumeProfileEditMessage()
    }
}
