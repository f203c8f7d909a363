/*
 * Describes a user session as one serializable value: four required identity fields plus optional
 * verification, token, profile, balance and creator-growth details.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Every property after role defaults to null, so kotlinx.serialization lets those keys be absent
 * when decoding.
 */
@Serializable
data class LoginUserSession(
    val id: String,
    val phone: String,
    val nickname: String,
    val role: String,
    val displayId: String? = null,
    val email: String? = null,
    val emailVerified: Boolean? = null,
    val phoneVerified: Boolean? = null,
    val token: String? = null,
    val creatorTier: String? = null,
    val verificationStatus: String? = null,
    val avatarUrl: String? = null,
    val headline: String? = null,
    val bio: String? = null,
    val redBeanBalance: Int? = null,
    val isGold: Boolean? = null,
    val creatorGrowth: CreatorGrowthOverviewDto? = null,
)
