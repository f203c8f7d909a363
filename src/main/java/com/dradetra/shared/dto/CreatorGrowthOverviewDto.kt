/*
 * Serializable data carrier for a creator's growth level, score toward the next level, daily
 * paid-scheme quota counts and state, expert admission state, and optional explanatory labels.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from decoded input, and every field without a default must be
 * present; the quota counts are stored independently, so remaining is not computed from daily and
 * used.
 */
@Serializable
data class CreatorGrowthOverviewDto(
    val identity: String,
    val growthLevel: String,
    val stationLevel: String? = null,
    val displayTitle: String,
    val badges: List<CreatorGrowthBadgeDto> = emptyList(),
    val growthScore: Int,
    val nextLevelScore: Int,
    val nextLevelLabel: String,
    val paidSchemeQuotaDaily: Int,
    val paidSchemeQuotaUsed: Int,
    val paidSchemeQuotaRemaining: Int,
    val quotaState: String,
    val quotaReason: String? = null,
    val expertAdmissionState: String,
    val graceUntil: String? = null,
    val shortLabel: String? = null,
    val entitlementExplanation: String? = null,
    val nextLevelExplanation: String? = null,
)
