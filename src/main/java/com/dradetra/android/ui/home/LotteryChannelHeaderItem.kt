/*
 * Adapts a plain composable header into a LazyItemScope item body that calls it.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private fun LotteryChannelHeaderItem(header: @Composable () -> Unit): @Composable LazyItemScope.() -> Unit {
  return {
    header()
  }
}
