package com.dradetra.android.ui.lottery

import androidx.compose.runtime.Composable
import com.dradetra.shared.dto.LotteryPrizeTierDto

/**
 * Renders the prize tier row at index. Every entry in items must be a LotteryPrizeTierDto, or the
 * cast below throws.
 */
@Composable
internal fun PrizeTierItem(
    items: List<Any?>,
    index: Int,
) {
    val item = items[index] as LotteryPrizeTierDto
    PrizeTierRow(item)
}
