/*
 * Holds one user's referral counts, commission totals and team level progress as a
 * kotlinx-serializable record.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Every field except userId has a default, so decoding accepts payloads that omit them: counts and
 * totals fall back to zero, strings to empty, and nullable fields to null.
 */
@Serializable
data class RevenueReferralSummaryDto(
    val userId: String,
    val referralCode: String? = null,
    val referredCount: Int = 0,
    val activatedReferralCount: Int = 0,
    val directCommissionRedDiamond: Int = 0,
    val teamCommissionRedDiamond: Int = 0,
    val teamPerformanceRedDiamond: Int = 0,
    val teamLevel: String = "",
    val teamLevelName: String = "",
    val nextTeamLevelName: String? = null,
    val nextLevelRequiredActive: Int? = null,
    val gracePeriodEndsAt: String? = null,
    val updatedAt: String = ""
)
