/*
 * Holds one user's revenue snapshot (balance, referral summary, recent commissions, withdrawal
 * flag, policy) as a kotlinx.serialization data class.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Fields with defaults may be missing from decoded JSON, and policy keeps any JSON values untyped.
 */
@Serializable
data class RevenueOverviewDto(
    val userId: String,
    val balance: RedDiamondBalanceDto,
    val referrals: RevenueReferralSummaryDto,
    val recentCommissions: List<RevenueCommissionDto> = emptyList(),
    val withdrawalRequired: Boolean = false,
    val policy: Map<String, JsonElement> = emptyMap(),
    val notDo: List<String> = emptyList(),
    val updatedAt: String = ""
)
