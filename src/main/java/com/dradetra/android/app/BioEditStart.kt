/*
 * Callback that opens the bio quick-edit sheet, seeding the draft from the current session before
 * showing it and consuming any pending profile-edit message.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private class BioEditStart(
    private val appViewModel: AppViewModel,
    private val sessionState: State<AppSessionUiModel>,
    private val bioDraft: MutableState<String>,
    private val profileQuickEditSheet: MutableState<ProfileQuickEditSheet?>,
) : () -> Unit {
    override fun invoke() {
        // A null or blank bio falls back to the headline, then to "".
        bioDraft.value = sessionState.value.bio?.takeIf { it.isNotBlank() }
            ?: sessionState.value.headline
            ?: ""
        profileQuickEditSheet.value = ProfileQuickEditSheet.Bio
        appViewModel.consumeProfileEditMessage()
    }
}
