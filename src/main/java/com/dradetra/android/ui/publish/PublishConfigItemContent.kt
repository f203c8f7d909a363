/*
 * Lazy-list item for the publish configuration. It reads unlock cost, refund flag and range from
 * shared state, and builds a summary from all three. It hands each value and its change callback
 * to PublishConfigInlineSection. Reading the .value fields here makes the item recompose when any
 * of them changes.
 */
package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.PublishConfigItemContent(
    canPublishPaid: Boolean,
    unlockCost: MutableIntState,
    noHitRefundTouched: MutableState<Boolean>,
    noHitRefundEnabled: MutableState<Boolean>,
    publishRange: MutableState<String>,
) {
            val summary = publishConfigDockSubtitle(
                unlockCost.intValue,
                noHitRefundEnabled.value,
                publishRange.value,
            )
            val cost = unlockCost.intValue
            // canPublishPaid is a key because the clamp keeps its own copy; without that key, an
            // old callback would keep a stale permission. Until the switch is touched, a cost
            // change also turns the refund on.
            val onUnlockCostChange = remember(canPublishPaid, unlockCost, noHitRefundTouched, noHitRefundEnabled) {
                UnlockCostClamp(
                    canPublishPaid,
                    unlockCost,
                    noHitRefundTouched,
                    noHitRefundEnabled
                )
            }
            val refundEnabled = noHitRefundEnabled.value
            val onNoHitRefundEnabledChange = remember(noHitRefundTouched, noHitRefundEnabled, canPublishPaid) {
                NoHitRefundToggle(
                    canPublishPaid,
                    noHitRefundTouched,
                    noHitRefundEnabled
                )
            }
            val range = publishRange.value
            val onPublishRangeChange = remember(publishRange) { PublishRangeSetter(publishRange) }
            PublishConfigInlineSection(
                summary,
                cost, canPublishPaid,
                onUnlockCostChange,
                refundEnabled,
                onNoHitRefundEnabledChange,
                range,
                onPublishRangeChange,
            )
}
