package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dradetra.shared.dto.LotteryDetailDto

/**
 * Summary strip item. The sales, jackpot and prize pool texts arrive already formatted. Only the
 * award deadline is read from detail here.
 */
internal class SummaryStripItem(
    private val salesText: String,
    private val jackpotText: String,
    private val prizePoolText: String,
    private val detail: LotteryDetailDto,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        with(scope) {
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    -11011889,
                    changed,
                    -1,
                    "com.dradetra.android.ui.lottery.DetailContent.<anonymous>.<anonymous> (DrawCard.kt:324)"
                )
            }
            // Each run reads awardDeadline from the detail captured at construction. A newer
            // detail needs a new item instance.
            SummaryStrip(
                salesText,
                jackpotText,
                prizePoolText,
                detail.awardDeadline,
                composer,
                0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
