/*
 * Groups a user's referral summary, member page, raw JSON policy entries and per-key integer
 * revenue into one serializable payload.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Fields with defaults may be absent from decoded input.
 */
@Serializable
data class TeamWorkbenchDto(
    val userId: String,
    val summary: RevenueReferralSummaryDto,
    val members: ReferralMemberPageDto,
    val policy: Map<String, JsonElement> = emptyMap(),
    val teamRevenue: Map<String, Int> = emptyMap(),
    val updatedAt: String = ""
)
