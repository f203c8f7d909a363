package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dradetra.shared.dto.LotteryWinnerDistributionDto

/**
 * Renders one winner distribution row per index. Every entry in items must be a
 * LotteryWinnerDistributionDto, or the cast below throws.
 */
class WinnerDistributionItem(
    private val items: List<Any?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty: Int = changed
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        // Mark which arguments changed so an unchanged row can be skipped.
        if ((dirty and 0xE) == 0) {
            // This is checked only when the caller left the scope bits unset. 0x4 marks the scope
            // as changed and 0x2 as unchanged.
            dirty = dirty or (if (composer.changed(scope)) 0x4 else 0x2)
        }
        if ((dirty and 0x70) == 0) {
            // The same check for index in the next bit field: 0x20 means changed, 0x10 means
            // unchanged.
            dirty = dirty or (if (composer.changed(index)) 0x20 else 0x10)
        }
        // 146 (0x92) holds the 0x2 and 0x10 unchanged marks. The row is skipped only when the
        // masked flags match it exactly and the composer allows skipping.
        if ((dirty and 0x2DB) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
                )
            }
            val item = items[index] as LotteryWinnerDistributionDto
            WinnerDistributionRow(item, composer, 0x8)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
