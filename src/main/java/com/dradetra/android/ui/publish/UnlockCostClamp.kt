package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class UnlockCostClamp(
    private val canPublishPaid: Boolean,
    private val unlockCost: MutableIntState,
    private val noHitRefundTouched: MutableState<Boolean>,
    private val noHitRefundEnabled: MutableState<Boolean>,
) : (Int) -> Unit {
    override fun invoke(cost: Int) {
        // A paid unlock cost is only kept when paid publishing is allowed.
        unlockCost.intValue = if (cost > 0 && !canPublishPaid) 0 else cost
        // Until the user toggles the refund, any cost change turns it on, even when the cost was
        // forced to 0.
        if (!noHitRefundTouched.value) noHitRefundEnabled.value = true
    }
}
