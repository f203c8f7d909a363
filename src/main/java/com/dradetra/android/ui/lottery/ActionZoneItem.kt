package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * This action zone has no rules link, because the first argument is always null. Only the history
 * action is wired.
 */
internal class ActionZoneItem(
    private val onHistoryClick: () -> Unit,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        with(scope) {
            // The item is skipped only when the changed flags show no relevant change and the
            // composer permits skipping.
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            if (isTraceInProgress()) {
                traceEventStart(
                    264561107,
                    changed,
                    -1,
                    "com.dradetra.android.ui.lottery.DetailContent.<anonymous>.<anonymous> (DrawCard.kt:305)"
                )
            }
            ActionZone(null, onHistoryClick, composer, 0x6)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
