package com.dradetra.android.ui.lottery

import androidx.compose.runtime.Composable
import com.dradetra.android.data.DrawResult
import com.dradetra.android.data.toDrawResult

/**
 * Header item for the detail screen. It shows the loaded detail once detailState is Success, and
 * the draw summary until then.
 */
@Composable
internal fun DetailHeaderItem(
    detailState: LotteryDetailUiState,
    draw: DrawResult,
    schedule: String,
) {
    // Prefer the loaded detail, falling back to the draw summary for each field.
    val latest = (detailState as? LotteryDetailUiState.Success)?.detail
    // Each field falls back on its own. A Success detail with a null issue or openDate
    // still shows the draw's value for that field, while the others come from the detail.
    DetailHeader(
        latest?.toDrawResult(draw) ?: draw,
        latest?.issue ?: draw.issue,
        latest?.openDate ?: draw.openDate,
        schedule,
    )
}
