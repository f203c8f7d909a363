/*
 * Decoding requires only status; channel, purpose and message fall back to null when absent.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class EmailVerificationCodeResponseDto(
    val status: String,
    val channel: String? = null,
    val purpose: String? = null,
    val message: String? = null,
)
