package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Only userId, nickname and joinedAt lack defaults, so kotlinx.serialization fails to decode a
 * payload missing any of them; every other field is optional, and availableActions becomes an
 * empty list when absent.
 */
@Serializable
data class ReferralMemberDto(
    val userId: String,
    val nickname: String,
    val maskedPhone: String? = null,
    val avatar: String? = null,
    val distributionRole: String? = null,
    val creatorIdentity: String? = null,
    val level: String? = null,
    val joinedAt: String,
    val status: String = "",
    val bindingStatus: String? = null,
    val certificationStatus: String? = null,
    val availableActions: List<String> = emptyList(),
)
