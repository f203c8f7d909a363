/*
 * Serializable follow record; every field, followedAt included, is a plain string.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class FollowedExpertItemDto(
    val id: String,
    val expertId: String,
    val userId: String,
    val followedAt: String,
)
