package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable

@Composable
private fun MyScreen15_1_5(
  redDiamondBalance: Int,
  onRedBeanLedgerClick: () -> Unit,
  onRedDiamondLedgerClick: () -> Unit,
) {
  // Bean count is always zero here; only the diamond balance reflects real data.
  AssetDashboard(
    availableCount = 0,
    diamondAmount = redDiamondBalance,
    onOpenBeanLedger = onRedBeanLedgerClick,
    onOpenDiamondLedger = onRedDiamondLedgerClick,
  )
}
