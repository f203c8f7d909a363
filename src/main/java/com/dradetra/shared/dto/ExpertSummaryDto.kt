/*
 * Holds one expert's profile and activity figures as a kotlinx-serializable data class, including
 * a nested author identity value, so the summary can be encoded to and decoded from formats such
 * as JSON.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Only id and nickname are required. Every other property defaults to null, so input missing those
 * keys still decodes, and with default Json settings null defaults are left out when encoding.
 */
@Serializable
data class ExpertSummaryDto(
    val id: String,
    val nickname: String,
    val avatarUrl: String? = null,
    val headline: String? = null,
    val bio: String? = null,
    val role: String? = null,
    val creatorTier: String? = null,
    val isGold: Boolean? = null,
    val identityDisplay: SchemeAuthorIdentityDto? = null,
    val totalSchemes: Int? = null,
    val publishedSchemes: Int? = null,
    val followerCount: Int? = null,
    val totalSalesCount: Int? = null,
    val totalViewCount: Int? = null,
    val recordSummary: String? = null,
    val hitScore: String? = null,
    val bestHitScore: String? = null,
    val rollingHitRate: Double? = null,
    val settledCount: Int? = null,
    val hitCount: Int? = null,
    val waitingCount: Int? = null,
    val unlockedCount: Int? = null,
    val settledIncomeCount: Int? = null,
    val paidOrderCount: Int? = null,
    val paidGmvAmount: Long? = null,
    val growthScore: Int? = null,
    val latestIssue: String? = null,
    val averagePrice: Double? = null,
    val sampleCount: Int? = null,
    val updatedAt: String? = null,
)
