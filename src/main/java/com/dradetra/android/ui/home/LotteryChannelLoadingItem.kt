/*
 * Builds a lazy item body that shows LoadingState with a message interpolating selectedLottery.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun LotteryChannelLoadingItem(selectedLottery: String): @Composable LazyItemScope.() -> Unit {
  return {
    LoadingState("正在加载 $selectedLottery 方案...")
  }
}
