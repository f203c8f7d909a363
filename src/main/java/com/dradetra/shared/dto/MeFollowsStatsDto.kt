/*
 * Follow counts carried inside MeFollowsDto; each defaults to zero, so absent keys decode as zero.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class MeFollowsStatsDto(
    val followedSchemeCount: Int = 0,
    val followedExpertCount: Int = 0,
    val totalCount: Int = 0
)
