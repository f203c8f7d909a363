/*
 * Fields match PaymentProvider.reserve parameters in order; only description is nullable.
 */
package com.dradetra.android.bridge

data class PaymentReservePayload(
    val orderId: String,
    val amount: Int,
    val currency: String,
    val description: String?
)
