/*
 * Serializable phone sign-up payload; no field has a default, so decoding requires all four.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class RegisterByPhoneRequestDto(
    val phone: String,
    val password: String,
    val code: String,
    val agreements: RegistrationAgreementsDto
)
