/*
 * Reuses DetailTopBar for the history screen, titled with the lottery label plus a history suffix,
 * and its link calls onBackToDetail.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.Composable
import com.dradetra.android.data.DrawResult

@Composable
internal fun HistoryTopBarItem(
    draw: DrawResult,
    onBackToDetail: () -> Unit,
) {
    DetailTopBar(
        "${draw.lotteryLabel}历史开奖",
        "当期详情 >",
        onBackToDetail,
    )
}
