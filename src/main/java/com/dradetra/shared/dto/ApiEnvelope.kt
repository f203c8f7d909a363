/*
 * Wraps a typed payload with a code and message for kotlinx.serialization.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Defaults make requestId and timestamp optional when decoding.
 */
@Serializable
data class ApiEnvelope<T>(
    val code: String,
    val message: String,
    val data: T,
    val requestId: String? = null,
    val timestamp: String? = null,
)
