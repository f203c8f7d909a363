package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable

import com.dradetra.shared.dto.CreatorGrowthOverviewDto
import com.dradetra.shared.dto.MeOverviewDto

@Composable
private fun MyScreen15_1_8(
  overview: MeOverviewDto,
  creatorGrowth: CreatorGrowthOverviewDto,
  onSettingsClick: () -> Unit,
  onAvatarClick: () -> Unit,
  onNicknameClick: () -> Unit,
  onProfileIntroClick: () -> Unit,
  onApplyExpertClick: () -> Unit,
) {
  // Profile comes from the loaded overview, while creatorGrowth is passed separately rather than
  // read from it.
  UserProfileCard(
    profile = overview.profile,
    creatorGrowth = creatorGrowth,
    onSettingsClick = onSettingsClick,
    onAvatarClick = onAvatarClick,
    onNicknameClick = onNicknameClick,
    onProfileIntroClick = onProfileIntroClick,
    onApplyExpertClick = onApplyExpertClick,
  )
}
