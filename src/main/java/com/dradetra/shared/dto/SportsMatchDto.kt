/*
 * Holds one sports match for kotlinx.serialization. Only id, homeTeam, awayTeam and startsAt are
 * required; every other field is nullable and defaults to null. Decoding input that omits an
 * optional field leaves it null, while a missing required field makes decoding fail.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * The generated serializer also needs SportsScoreDto to be serializable for the nested score
 * field. Times such as startsAt stay raw strings and are not parsed here.
 */
@Serializable
data class SportsMatchDto(
    val id: String,
    val sport: String? = null,
    val competition: String? = null,
    val competitionShort: String? = null,
    val competitionKey: String? = null,
    val matchCode: String? = null,
    val businessDate: String? = null,
    val homeTeam: String,
    val awayTeam: String,
    val homeTeamLogoUrl: String? = null,
    val awayTeamLogoUrl: String? = null,
    val startsAt: String,
    val saleStatus: String? = null,
    val marketLabel: String? = null,
    val sourceLabel: String? = null,
    val resultState: String? = null,
    val publicState: String? = null,
    val isOfficialCompetition: Boolean? = null,
    val resultPendingSince: String? = null,
    val multiSourceConfirmedCount: Int? = null,
    val resultConfirmedByTimeout: Boolean? = null,
    val confirmationMethod: String? = null,
    val homeScore: Int? = null,
    val awayScore: Int? = null,
    val score: SportsScoreDto? = null,
    val schemeCount: Int? = null
)
