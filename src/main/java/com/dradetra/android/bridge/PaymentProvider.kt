/*
 * A suspending reserve call with the same fields as PaymentReservePayload, returning a
 * PaymentResult.
 */
package com.dradetra.android.bridge

interface PaymentProvider {
    suspend fun reserve(orderId: String, amount: Int, currency: String, description: String?): PaymentResult
}
