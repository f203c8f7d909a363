/*
 * Serializable request naming a user and a target; channel defaults to "email" and purpose to
 * "bind_email" when omitted.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class SendEmailVerificationCodeRequestDto(
    val userId: String,
    val target: String,
    val channel: String = "email",
    val purpose: String = "bind_email",
)
