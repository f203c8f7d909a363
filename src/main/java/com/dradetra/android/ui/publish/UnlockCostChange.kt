/*
 * Stores a new unlock cost and switches the no-hit refund on unless the user has already changed
 * that setting.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class UnlockCostChange(
    private val canPublishPaid: Boolean,
    private val unlockCost: MutableIntState,
    private val noHitRefundTouched: MutableState<Boolean>,
    private val noHitRefundEnabled: MutableState<Boolean>,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // A paid cost falls back to free when paid publishing is not allowed.
        val normalizedValue = if (value <= 0 || canPublishPaid) value else 0
        unlockCost.intValue = normalizedValue
        // The touched flag keeps a refund choice the user already made from being overwritten on
        // later cost changes.
        if (!noHitRefundTouched.value) {
            noHitRefundEnabled.value = true
        }
    }
}
