/*
 * Serializable payload pairing the schemes and experts a user follows with their counts; each
 * field has a default, so decoding tolerates missing keys.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class MeFollowsDto(
    val type: String = "all",
    val followedSchemes: List<SchemeCardDto> = emptyList(),
    val followedExperts: List<ExpertSummaryDto> = emptyList(),
    val stats: MeFollowsStatsDto = MeFollowsStatsDto()
)
