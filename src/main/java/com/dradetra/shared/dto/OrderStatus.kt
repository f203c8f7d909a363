package com.dradetra.shared.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Order lifecycle as the server reports it; wireValue is the JSON string. */
@Serializable
enum class OrderStatus(val wireValue: String) {
    @SerialName("pending") Pending("pending"),
    @SerialName("paid") Paid("paid"),
    @SerialName("failed") Failed("failed"),
    @SerialName("cancelled") Cancelled("cancelled"),
}

@Serializable
enum class OrderPaymentStatus {
    @SerialName("unpaid") Unpaid,
    @SerialName("paid") Paid,
}

/** Mirrors the scheme detail's unlockState strings. */
@Serializable
enum class OrderUnlockState {
    @SerialName("locked") Locked,
    @SerialName("pending_payment") PendingPayment,
    @SerialName("unlocked") Unlocked,
}
