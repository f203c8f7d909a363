/*
 * Save callback that sends the trimmed nickname draft to the view model, carrying over the
 * session's current headline, bio and avatar URL.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class SaveProfileAction(
    private val appViewModel: AppViewModel,
    private val nicknameDraft: MutableState<String>,
    private val sessionState: State<AppSessionUiModel>,
) : () -> Unit {
    override fun invoke() {
        val trimmedName = nicknameDraft.value.trim()
        // Names outside 2 to 20 characters after trimming send nothing; " a " trims to length 1
        // and is dropped.
        if (trimmedName.length in 2..20) {
            appViewModel.updateMyProfile(
                nickname = trimmedName,
                headline = sessionState.value.headline.orEmpty(),
                bio = sessionState.value.bio.orEmpty(),
                avatarUrl = sessionState.value.avatarUrl.orEmpty(),
            )
        }
    }
}
