/*
 * Reserve outcome; success and reserved are separate flags, reserved defaults to false, and the
 * rest default to null.
 */
package com.dradetra.android.bridge

data class PaymentResult(
    val success: Boolean,
    val reserved: Boolean = false,
    val reserveId: String? = null,
    val errorCode: String? = null,
    val errorMessage: String? = null
)
