package com.dradetra.android.ui.lottery

import androidx.compose.runtime.Composable
import com.dradetra.shared.dto.LotteryWinnerDistributionDto

/**
 * Renders the winner distribution row at index. Every entry in items must be a
 * LotteryWinnerDistributionDto, or the cast below throws.
 */
@Composable
internal fun WinnerDistributionItem(
    items: List<Any?>,
    index: Int,
) {
    val item = items[index] as LotteryWinnerDistributionDto
    WinnerDistributionRow(item)
}
