/*
 * Serializable password-change result: optional token and session, plus a reset-required flag
 * defaulting to false.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordResponseDto(
    val token: String? = null,
    val session: SessionEnvelopeDto? = null,
    val passwordResetRequired: Boolean = false,
)
