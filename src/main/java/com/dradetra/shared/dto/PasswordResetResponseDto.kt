package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/** Answer to both password-reset calls; the view model shows message when the server sends one. */
@Serializable
data class PasswordResetResponseDto(
    val status: String = "",
    val message: String? = null,
)
