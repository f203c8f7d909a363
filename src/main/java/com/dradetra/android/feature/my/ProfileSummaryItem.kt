/*
 * Shows the profile summary with the current avatar URL and nickname drafts, and gives it a
 * callback that turns on profile edit mode.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dradetra.android.app.AppSessionUiModel
import com.dradetra.shared.dto.LoginUserSession

@Composable
internal fun ProfileSummaryItem(
    profile: LoginUserSession,
    session: AppSessionUiModel,
    isEditingProfile: MutableState<Boolean>,
    avatarUrl: MutableState<String>,
    nickname: MutableState<String>,
) {
    // Reading .value subscribes this composable, so edits to either draft redraw the summary.
    val avatarUrlText = avatarUrl.value
    val nicknameText = nickname.value
    ProfileSummarySection(
        profile = profile,
        session = session,
        avatarUrl = avatarUrlText,
        nickname = nicknameText,
        onEditProfile = remember(isEditingProfile) { SetEditingProfileTrue(isEditingProfile) },
    )
}
