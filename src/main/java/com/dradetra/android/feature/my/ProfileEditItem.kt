/*
 * Reads the four draft text states and the saving flag from the edit UI state and passes them to
 * the profile edit section. It also supplies callbacks that write back into those same states. The
 * nickname, headline and bio handlers clip input to 20, 32 and 120 characters. Save reads every
 * state at click time and passes nickname, headline, bio and avatar URL in that order.
 */
package com.dradetra.android.feature.my

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dradetra.android.app.ProfileEditUiState

@Composable
internal fun ProfileEditItem(
    editState: ProfileEditUiState,
    nickname: MutableState<String>,
    headline: MutableState<String>,
    bio: MutableState<String>,
    isEditingProfile: MutableState<Boolean>,
    onSaveProfile: (String, String, String, String) -> Unit,
    avatarUrl: MutableState<String>,
    avatarPicker: ManagedActivityResultLauncher<String, Uri?>,
) {
    // Reading the values here makes this composable recompose whenever any of these states
    // changes.
    val nicknameText = nickname.value
    val headlineText = headline.value
    val bioText = bio.value
    val avatarUrlText = avatarUrl.value
    val saving = editState.saving
    ProfileEditSection(
        nickname = nicknameText,
        headline = headlineText,
        bio = bioText,
        avatarUrl = avatarUrlText,
        saving = saving,
        onNicknameChange = remember(nickname) { NicknameChangeHandler(nickname) },
        onHeadlineChange = remember(headline) { HeadlineChangeHandler(headline) },
        onBioChange = remember(bio) { BioChangeHandler(bio) },
        onPickAvatar = AvatarPickerClick(avatarPicker),
        onCancel = remember(isEditingProfile) { CancelEditProfile(isEditingProfile) },
        onSave = remember(onSaveProfile, nickname, headline, bio, avatarUrl) {
            SaveProfileClick(onSaveProfile, nickname, headline, bio, avatarUrl)
        },
    )
}
