/*
 * Serializable profile and stats bundle; creatorGrowth decodes as null when absent.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class MeOverviewDto(
    val profile: LoginUserSession,
    val creatorGrowth: CreatorGrowthOverviewDto? = null,
    val stats: MobileDashboardStatsDto,
)
