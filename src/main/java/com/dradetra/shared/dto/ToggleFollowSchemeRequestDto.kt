/*
 * Serializable request carrying a user ID, a scheme ID and the desired followed flag.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class ToggleFollowSchemeRequestDto(
    val userId: String,
    val schemeId: String,
    val followed: Boolean,
)
