/*
 * Serializable profile update for a user; headline and bio default to null.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateMeProfileRequestDto(
    val userId: String,
    val nickname: String,
    val headline: String? = null,
    val bio: String? = null,
)
