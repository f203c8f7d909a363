/*
 * Lazy-list item supplying the heading and subtitle for the recent revenue records section.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val RevenueRecentTitleLambda: @Composable LazyItemScope.() -> Unit = {
    RevenueSectionTitle("最近收益", "创作与分销收益统一按记录展示")
}
