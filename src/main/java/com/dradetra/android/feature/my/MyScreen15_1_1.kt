package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable

/**
 * Guest profile card; its only action is the callback that opens login.
 */
@Composable
private fun MyScreen15_1_1(onOpenLogin: () -> Unit) {
  GuestProfileCard(onOpenLogin = onOpenLogin)
}
