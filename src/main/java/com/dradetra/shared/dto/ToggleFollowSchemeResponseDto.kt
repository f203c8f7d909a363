/*
 * Serializable result of a follow toggle: the resulting followed flag, plus an optional item that
 * defaults to null.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class ToggleFollowSchemeResponseDto(
    val followed: Boolean,
    val item: FollowedSchemeItemDto? = null
)
