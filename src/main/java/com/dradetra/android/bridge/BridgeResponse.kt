package com.dradetra.android.bridge

/**
 * requestId has no default, so every response needs one; payload and error default to null.
 */
data class BridgeResponse(
    val ok: Boolean,
    val payload: Any? = null,
    val error: BridgeError? = null,
    val requestId: String
)
