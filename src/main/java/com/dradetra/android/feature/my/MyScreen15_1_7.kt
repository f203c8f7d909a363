package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable

import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MyPageUiModel

@Composable
private fun MyScreen15_1_7(state: LoadState<MyPageUiModel>, onRefresh: () -> Unit) {
  // State must be LoadState.Error; any other state throws ClassCastException here.
  val error = state as LoadState.Error
  InlineNetworkState(message = error.message, onRefresh = onRefresh)
}
