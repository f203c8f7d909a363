/*
 * Serializable login reply with token and user; missing session or passwordResetRequired decode as
 * null and false.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginByPhoneResponseDto(
    val token: String,
    val user: LoginUserSession,
    val session: SessionEnvelopeDto? = null,
    val passwordResetRequired: Boolean = false,
)
