package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dradetra.android.data.DrawResult

/**
 * Header item for the detail screen. It shows the loaded detail once detailState is Success, and
 * the draw summary until then.
 */
internal class DetailHeaderItem(
    private val detailState: LotteryDetailUiState,
    private val draw: DrawResult,
    private val schedule: String,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        with(scope) {
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    -224397708,
                    changed,
                    -1,
                    "com.dradetra.android.ui.lottery.DetailContent.<anonymous>.<anonymous> (DrawCard.kt:291)"
                )
            }
            // Prefer the loaded detail, falling back to the draw summary for each field.
            val latest = (detailState as? LotteryDetailUiState.Success)?.detail
            // Each field falls back on its own. A Success detail with a null issue or openDate
            // still shows the draw's value for that field, while the others come from the detail.
            DetailHeader(
                latest?.toDrawResult(draw) ?: draw,
                latest?.issue ?: draw.issue,
                latest?.openDate ?: draw.openDate,
                schedule,
                composer,
                0x8
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
