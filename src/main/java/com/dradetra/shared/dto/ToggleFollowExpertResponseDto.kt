/*
 * Serializable toggle result: the followed flag, plus an item that defaults to null.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class ToggleFollowExpertResponseDto(
    val followed: Boolean,
    val item: FollowedExpertItemDto? = null,
)
