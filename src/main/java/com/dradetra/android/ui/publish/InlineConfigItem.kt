/*
 * Shows the inline publish-config section from state holders owned by the caller and writes user
 * edits straight back into them. The dock subtitle and controls are read from the same holders, so
 * they stay in step. Cost edits and the refund switch are linked through the touched flag.
 */
package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class InlineConfigItem(
    private val canPublishPaid: Boolean,
    private val unlockCost: MutableIntState,
    private val noHitRefundTouched: MutableState<Boolean>,
    private val noHitRefundEnabled: MutableState<Boolean>,
    private val publishRange: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The section re-renders its subtitle and controls whenever any callback writes to one of
        // these holders. Once the user has flipped the refund switch, it stays off whenever paid
        // publishing is disallowed.
        PublishConfigInlineSection(
            title = publishConfigDockSubtitle(unlockCost.intValue, noHitRefundEnabled.value, publishRange.value),
            unlockCost = unlockCost.intValue,
            canPublishPaid = canPublishPaid,
            onUnlockCostChanged = { cost ->
                // Paid costs fall back to free when paid publishing isn't allowed.
                val resolvedCost = if (cost > 0 && !canPublishPaid) 0 else cost
                unlockCost.intValue = resolvedCost
                if (!noHitRefundTouched.value) {
                    // Until the user has toggled refund themselves, every cost change switches
                    // refund on. For example, choosing cost 0 or 5 while untouched sets it to
                    // true.
                    noHitRefundEnabled.value = true
                }
            },
            noHitRefundEnabled = noHitRefundEnabled.value,
            onNoHitRefundChanged = {
                noHitRefundTouched.value = true
                noHitRefundEnabled.value = canPublishPaid && it
            },
            publishRange = publishRange.value,
            onPublishRangeChanged = { publishRange.value = it },
        )
    }

}
