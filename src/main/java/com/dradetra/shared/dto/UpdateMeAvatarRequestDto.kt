/*
 * Serializable payload carrying a user ID string and the avatar URL string to set for that user.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateMeAvatarRequestDto(
    val userId: String,
    val avatarUrl: String
)
