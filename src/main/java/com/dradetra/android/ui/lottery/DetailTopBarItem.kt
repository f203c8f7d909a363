package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dradetra.android.data.DrawResult

/**
 * Top bar item for the detail screen. The title is the draw's lottery label with the detail
 * suffix, and the right-hand link calls onHistoryClick.
 */
internal class DetailTopBarItem(
    private val draw: DrawResult,
    private val onHistoryClick: () -> Unit,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        with(scope) {
            // The bar is skipped only when the changed flags report nothing relevant and the
            // composer allows skipping. Otherwise it redraws.
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    2109899467,
                    changed,
                    -1,
                    "com.dradetra.android.ui.lottery.DetailContent.<anonymous>.<anonymous> (DrawCard.kt:283)"
                )
            }
            DetailTopBar(
                "${draw.lotteryLabel}详情",
                "历史开奖 >",
                onHistoryClick,
                composer,
                0x30
            )
            // This closes the trace opened above. Any early return added between the two would
            // leave the trace unbalanced.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
