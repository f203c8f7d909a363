package com.dradetra.android.bridge

/**
 * The error part of a BridgeResponse: a stable code for the page and a message it may show.
 */
data class BridgeError(
    val code: String,
    val message: String
)
