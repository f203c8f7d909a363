package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable

import com.dradetra.shared.dto.MeOverviewDto

@Composable
private fun MyScreen15_1_10(
  isCreator: Boolean,
  creatorSubtitle: String,
  overview: MeOverviewDto,
  onPurchasedClick: () -> Unit,
  onFollowsClick: () -> Unit,
  onMessagesClick: () -> Unit,
  onPublishClick: () -> Unit,
  onDistributionClick: () -> Unit,
  onTeamClick: () -> Unit,
  onLogout: () -> Unit,
  onSupportClick: () -> Unit,
  onSettingsClick: () -> Unit,
) {
  // Logged-in menu. Counts come from overview.stats and the subtitle from the caller, so both
  // follow the loaded overview instead of fixed values.
  FunctionMenuGroup(
    isCreator = isCreator,
    subtitle = creatorSubtitle,
    stats = overview.stats,
    onPurchasedClick = onPurchasedClick,
    onFollowsClick = onFollowsClick,
    onMessagesClick = onMessagesClick,
    onPublishClick = onPublishClick,
    onDistributionClick = onDistributionClick,
    onTeamClick = onTeamClick,
    onLogout = onLogout,
    onSupportClick = onSupportClick,
    onSettingsClick = onSettingsClick,
    loggedIn = true,
  )
}
