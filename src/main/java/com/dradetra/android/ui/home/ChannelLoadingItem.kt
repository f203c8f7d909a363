/*
 * Builds a lazy-list loading item whose LoadingState message depends on whether the category is
 * sports.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private fun ChannelLoadingItem(isSportsCategory: Boolean): @Composable LazyItemScope.() -> Unit = {
    LoadingState(if (isSportsCategory) "正在加载竞彩赛果..." else "正在加载开奖数据...")
}
