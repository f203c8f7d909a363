/*
 * Serializable per-region winner record; every field is optional and defaults to null when absent
 * from input.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class LotteryWinnerDistributionDto(
    val region: String? = null,
    val winnerCount: Int? = null,
    val winnerCountText: String? = null,
    val winners: String? = null,
)
