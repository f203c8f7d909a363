/*
 * Serializable request body that carries a single email string and nothing else.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class SendPasswordResetCodeRequestDto(
    val email: String,
)
