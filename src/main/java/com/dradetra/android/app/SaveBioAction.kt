/*
 * Saves the trimmed bio draft through updateMyProfile, with the nickname, headline and avatar
 * taken from the session.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class SaveBioAction(
    private val appViewModel: AppViewModel,
    private val bioDraft: MutableState<String>,
    private val sessionState: State<AppSessionUiModel>
) : () -> Unit {
    override fun invoke() {
        // Bios longer than 60 characters (after trimming) are not saved.
        if (bioDraft.value.trim().length > 60) return
        // The draft is trimmed again for the save: for "  hi  ", the check sees length 2 and "hi"
        // is sent. A null headline or avatar is sent as an empty string.
        appViewModel.updateMyProfile(
            nickname = sessionState.value.displayName,
            headline = sessionState.value.headline.orEmpty(),
            bio = bioDraft.value.trim(),
            avatarUrl = sessionState.value.avatarUrl.orEmpty()
        )
    }
}
