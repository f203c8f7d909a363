/*
 * Serializable first-prize summary: winner count as optional text, regions defaulting to empty.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class LotteryFirstPrizeDistributionDto(
    val totalWinners: String? = null,
    val regions: List<LotteryWinnerDistributionDto> = emptyList()
)
