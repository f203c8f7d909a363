/*
 * Holds an email, code and new password as one serializable request.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any is missing.
 */
@Serializable
data class ResetPasswordRequestDto(
    val email: String,
    val code: String,
    val password: String,
)
