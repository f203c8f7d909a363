/*
 * Serializable request body carrying two string IDs, a user's and an expert's.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class ToggleFollowExpertRequestDto(
    val userId: String,
    val expertId: String
)
