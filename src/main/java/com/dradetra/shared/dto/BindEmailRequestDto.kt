/*
 * Serializable request pairing a user id with an email and its code.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class BindEmailRequestDto(val userId: String, val email: String, val code: String)
