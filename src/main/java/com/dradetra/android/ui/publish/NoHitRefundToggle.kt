/*
 * Handles changes to the no-hit refund switch; the flag can only turn on when paid publishing is
 * allowed.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class NoHitRefundToggle(
    private val canPublishPaid: Boolean,
    private val noHitRefundTouched: MutableState<Boolean>,
    private val noHitRefundEnabled: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // Once this is set, UnlockCostClamp no longer forces the refund on when the cost changes.
        noHitRefundTouched.value = true
        noHitRefundEnabled.value = canPublishPaid && enabled
    }
}
