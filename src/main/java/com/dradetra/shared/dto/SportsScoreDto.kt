/*
 * Holds a score as home and away integers, both required when decoding.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class SportsScoreDto(
    val home: Int,
    val away: Int,
)
