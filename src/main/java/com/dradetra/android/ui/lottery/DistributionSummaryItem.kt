package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Single item that shows the distribution summary text as given, with no formatting at this point.
 */
internal class DistributionSummaryItem(
    private val summary: String,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        with(scope) {
            // The row is skipped only when the changed flags report no relevant change and the
            // composer allows skipping.
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    -1347454345,
                    changed,
                    -1,
                    "com.dradetra.android.ui.lottery.DetailContent.<anonymous>.<anonymous>.<anonymous> (DrawCard.kt:348)"
                )
            }
            DistributionSummaryRow(summary, composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
