/*
 * Forwards the three preformatted texts to SummaryStrip along with the detail's awardDeadline; no
 * other field of detail is read.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.Composable
import com.dradetra.shared.dto.LotteryDetailDto

@Composable
internal fun SummaryStripItem(
    salesText: String,
    jackpotText: String,
    prizePoolText: String,
    detail: LotteryDetailDto,
) {
    SummaryStrip(
        salesText,
        jackpotText,
        prizePoolText,
        detail.awardDeadline,
    )
}
