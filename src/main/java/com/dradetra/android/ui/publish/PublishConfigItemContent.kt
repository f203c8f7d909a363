package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Lazy list item for the publish config: unlock cost, no-hit refund and publish range, each with a
 * remembered handler.
 */
internal class PublishConfigItemContent(
    private val canPublishPaid: Boolean,
    private val unlockCost: MutableIntState,
    private val noHitRefundTouched: MutableState<Boolean>,
    private val noHitRefundEnabled: MutableState<Boolean>,
    private val publishRange: MutableState<String>,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if (changed and 0x51 == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    319364766,
                    changed,
                    -1,
                    "com.dradetra.android.ui.publish.PublishEntrySlice.<anonymous>.<anonymous>.<anonymous> (PublishEntrySlice.kt:1173)"
                )
            }
            // The summary is rebuilt from current state on every run, so it follows all three
            // values.
            val summary = publishConfigDockSubtitle(
                unlockCost.intValue,
                noHitRefundEnabled.value,
                publishRange.value,
            )
            val cost = unlockCost.intValue
            composer.startReplaceableGroup(-1294519601)
            // The plain `or` does not short-circuit, so every changed() call runs and records its
            // input; skipping one would throw off later comparisons.
            val costInputsChanged = composer.changed(canPublishPaid) or composer.changed(unlockCost) or
                composer.changed(noHitRefundTouched) or composer.changed(noHitRefundEnabled)
            var onUnlockCostChange = composer.rememberedValue()
            // Any change in the paid flag or a state holder rebuilds the clamp, so it never keeps
            // an old canPublishPaid.
            if (costInputsChanged || onUnlockCostChange === Composer.Empty) {
                onUnlockCostChange = UnlockCostClamp(
                    canPublishPaid,
                    unlockCost,
                    noHitRefundTouched,
                    noHitRefundEnabled
                )
                composer.updateRememberedValue(onUnlockCostChange)
            }
            composer.endReplaceableGroup()
            // This is the value at composition time; a toggle changes the state and triggers a new
            // run.
            val refundEnabled = noHitRefundEnabled.value
            composer.startReplaceableGroup(-1294519231)
            // These are the same inputs as the cost handler in another order; within this group
            // the order must stay the same between runs.
            val refundInputsChanged = composer.changed(noHitRefundTouched) or
                composer.changed(noHitRefundEnabled) or composer.changed(canPublishPaid)
            var onNoHitRefundEnabledChange = composer.rememberedValue()
            if (refundInputsChanged || onNoHitRefundEnabledChange === Composer.Empty) {
                onNoHitRefundEnabledChange = NoHitRefundToggle(
                    canPublishPaid,
                    noHitRefundTouched,
                    noHitRefundEnabled
                )
                composer.updateRememberedValue(onNoHitRefundEnabledChange)
            }
            composer.endReplaceableGroup()
            val range = publishRange.value
            composer.startReplaceableGroup(-1294518962)
            val rangeInputsChanged = composer.changed(publishRange)
            var onPublishRangeChange = composer.rememberedValue()
            if (rangeInputsChanged || onPublishRangeChange === Composer.Empty) {
                onPublishRangeChange = PublishRangeSetter(publishRange)
                composer.updateRememberedValue(onPublishRangeChange)
            }
            composer.endReplaceableGroup()
            // Remembered slots are typed Any?, so the casts restore the callback types the section
            // takes.
            PublishConfigInlineSection(
                summary,
                cost, canPublishPaid,
                onUnlockCostChange as (Int) -> Unit,
                refundEnabled,
                onNoHitRefundEnabledChange as (Boolean) -> Unit,
                range,
                onPublishRangeChange as (String) -> Unit,
                composer, 0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
