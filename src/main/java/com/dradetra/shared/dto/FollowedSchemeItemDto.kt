package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so kotlinx decoding accepts JSON that omits any
 * key.
 */
@Serializable
data class FollowedSchemeItemDto(
    val id: String? = null,
    val userId: String? = null,
    val schemeId: String? = null,
    val seriesId: String? = null,
    val schemeTitle: String? = null,
    val lotteryType: String? = null,
    val followedAt: String? = null
)
