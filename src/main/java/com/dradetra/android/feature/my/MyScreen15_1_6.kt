package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable

@Composable
private fun MyScreen15_1_6(
  isCreator: Boolean,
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
  // Logged-in menu with a fixed subtitle and emptyDashboardStats(), so it needs no overview,
  // unlike the menu fed from overview.stats.
  FunctionMenuGroup(
    isCreator = isCreator,
    subtitle = "发布内容、管理创作",
    stats = emptyDashboardStats(),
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
