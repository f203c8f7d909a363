package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable

import com.dradetra.android.app.AppSessionUiModel
import com.dradetra.shared.dto.LoginUserSession

@Composable
private fun MyScreen15_1_4(
  fallbackProfile: LoginUserSession?,
  session: AppSessionUiModel,
  onSettingsClick: () -> Unit,
  onAvatarClick: () -> Unit,
  onNicknameClick: () -> Unit,
  onProfileIntroClick: () -> Unit,
  onApplyExpertClick: () -> Unit,
) {
  // fallbackProfile may be null and is passed as is. Creator growth is read from the session, not
  // from a loaded overview.
  UserProfileCard(
    profile = fallbackProfile,
    creatorGrowth = session.creatorGrowth,
    onSettingsClick = onSettingsClick,
    onAvatarClick = onAvatarClick,
    onNicknameClick = onNicknameClick,
    onProfileIntroClick = onProfileIntroClick,
    onApplyExpertClick = onApplyExpertClick,
  )
}
