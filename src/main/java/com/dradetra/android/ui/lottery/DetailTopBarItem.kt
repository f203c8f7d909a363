/*
 * Shows DetailTopBar titled with the draw's lottery label plus a details suffix, with a history
 * link that calls onHistoryClick.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.Composable
import com.dradetra.android.data.DrawResult

@Composable
internal fun DetailTopBarItem(
    draw: DrawResult,
    onHistoryClick: () -> Unit,
) {
    DetailTopBar(
        "${draw.lotteryLabel}详情",
        "历史开奖 >",
        onHistoryClick,
    )
}
