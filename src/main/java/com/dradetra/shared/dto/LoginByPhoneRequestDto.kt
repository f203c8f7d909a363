/*
 * Carries a phone number and password as a serializable login request.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginByPhoneRequestDto(
    val phone: String,
    val password: String,
)
