/*
 * Saves the drafted avatar URI as the profile avatar, resending the session's nickname, headline
 * and bio with it.
 */
package com.dradetra.android.app

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class SaveAvatarAction(
    private val appViewModel: AppViewModel,
    private val avatarDraftUri: MutableState<Uri?>,
    private val sessionState: State<AppSessionUiModel>
) : () -> Unit {
    override fun invoke() {
        // A null draft becomes an empty string, and an empty or blank value skips the update.
        val nextAvatar = avatarDraftUri.value?.toString().orEmpty()
        if (nextAvatar.isNotBlank()) {
            // A null headline or bio in the session is sent as an empty string.
            appViewModel.updateMyProfile(
                nickname = sessionState.value.displayName,
                headline = sessionState.value.headline.orEmpty(),
                bio = sessionState.value.bio.orEmpty(),
                avatarUrl = nextAvatar
            )
        }
    }
}
