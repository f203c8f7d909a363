/*
 * Callback that opens the nickname quick-edit sheet with the draft seeded from the session's
 * display name, then has the view model consume any pending profile-edit message.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private class NicknameEditStart(
    private val appViewModel: AppViewModel,
    private val sessionState: State<AppSessionUiModel>,
    private val nicknameDraft: MutableState<String>,
    private val profileQuickEditSheet: MutableState<ProfileQuickEditSheet?>,
) : () -> Unit {
    override fun invoke() {
        nicknameDraft.value = sessionState.value.displayName
        profileQuickEditSheet.value = ProfileQuickEditSheet.Nickname
        appViewModel.consumeProfileEditMessage()
    }
}
