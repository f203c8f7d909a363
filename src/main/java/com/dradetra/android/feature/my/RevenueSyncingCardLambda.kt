/*
 * Lazy-list item passing a fixed title and message to RevenueStateCard for the syncing state.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val RevenueSyncingCardLambda: @Composable LazyItemScope.() -> Unit = {
    RevenueStateCard(
        "正在同步收益",
        "红钻账户和最近明细会自动更新。"
    )
}
