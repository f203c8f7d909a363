package com.dradetra.android.bridge

/**
 * requestId has no default, so every response needs one; data and error default to null.
 */
data class BridgeResponse(
    val success: Boolean,
    val data: Any? = null,
    val error: BridgeError? = null,
    val requestId: String
)
