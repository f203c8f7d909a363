/*
 * Holds per-scheme ranking statistics as a kotlinx-serializable value; every field defaults to
 * zero, so keys missing from decoded input read as zero.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class SchemeRankingMetricsDto(
    val settledSampleCount: Int = 0,
    val hitCount: Int = 0,
    val hitRate: Double = 0.0,
    val currentHitStreak: Int = 0,
    val currentMissRun: Int = 0,
    val maxMissRun: Int = 0,
    val favoriteCount: Int = 0,
    val newFavoriteCount7d: Int = 0,
    val heatScore: Double = 0.0,
)
