package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable

@Composable
private fun MyScreen15_1_2(onOpenLogin: () -> Unit) {
  // Guest view shows zero beans and zero diamonds, and both ledger taps open login.
  AssetDashboard(
    availableCount = 0,
    diamondAmount = 0,
    onOpenBeanLedger = onOpenLogin,
    onOpenDiamondLedger = onOpenLogin,
  )
}
