package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable

import com.dradetra.shared.dto.MobileDashboardStatsDto

@Composable
private fun MyScreen15_1_3(onOpenLogin: () -> Unit, onSupportClick: () -> Unit) {
  // Guest menu: every action except support opens login, logout included. All seven stats are
  // zero.
  FunctionMenuGroup(
    isCreator = false,
    subtitle = "登录后发布内容、管理创作",
    stats = MobileDashboardStatsDto(0, 0, 0, 0, 0, 0, 0),
    onPurchasedClick = onOpenLogin,
    onFollowsClick = onOpenLogin,
    onMessagesClick = onOpenLogin,
    onPublishClick = onOpenLogin,
    onDistributionClick = onOpenLogin,
    onTeamClick = onOpenLogin,
    onLogout = onOpenLogin,
    onSupportClick = onSupportClick,
    onSettingsClick = onOpenLogin,
    loggedIn = false,
  )
}
