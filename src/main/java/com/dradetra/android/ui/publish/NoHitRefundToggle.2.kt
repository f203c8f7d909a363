package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class NoHitRefundToggle(
    private val canPublishPaid: Boolean,
    private val noHitRefundTouched: MutableState<Boolean>,
    private val noHitRefundEnabled: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // Marks the choice as the user's, so later cost changes stop re-enabling refund.
        noHitRefundTouched.value = true
        // Without paid publishing, refund stays off whatever is requested.
        noHitRefundEnabled.value = canPublishPaid && enabled
    }
}
