/*
 * Holds the display data for one match card as an immutable value with field-wise equality and
 * copy.
 */
package com.dradetra.android.ui.home

/**
 * Parameters with defaults may be omitted; round, logo URLs, scores and liveMinute are nullable
 * but have no default, so callers must pass them.
 */
data class MatchCardData(
    val id: String,
    val sport: String,
    val league: String,
    val competitionKey: String? = null,
    val round: String?,
    val status: MatchStatus,
    val homeTeam: String,
    val awayTeam: String,
    val homeTeamLogoUrl: String?,
    val awayTeamLogoUrl: String?,
    val homeScore: Int?,
    val awayScore: Int?,
    val matchTime: String,
    val businessDate: String? = null,
    val liveMinute: String?,
    val saleStatus: String? = null,
    val isOfficialCompetition: Boolean = false,
    val multiSourceConfirmedCount: Int = 0,
    val resultConfirmedByTimeout: Boolean = false,
    val confirmationMethod: String? = null,
    val schemeCount: Int = 0
)
