package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dradetra.android.data.DrawResult

/**
 * Top bar for the history screen. It reuses DetailTopBar with a history title, and its link leads
 * back to the current draw's detail.
 */
internal class HistoryTopBarItem(
    private val draw: DrawResult,
    private val onBackToDetail: () -> Unit,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        with(scope) {
            // The bar is skipped only when the changed flags report nothing relevant and the
            // composer allows skipping.
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    373962511,
                    changed,
                    -1,
                    "com.dradetra.android.ui.lottery.HistoryContent.<anonymous>.<anonymous> (DrawCard.kt:385)"
                )
            }
            DetailTopBar(
                "${draw.lotteryLabel}历史开奖",
                "当期详情 >",
                onBackToDetail,
                composer,
                0x30
            )
            // This closes the trace opened above, so no return may sit between the two.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
