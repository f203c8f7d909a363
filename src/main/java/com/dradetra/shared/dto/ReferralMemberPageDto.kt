/*
 * One serializable page of referral members; absent fields decode as an empty, final page.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReferralMemberPageDto(
    val items: List<ReferralMemberDto> = emptyList(),
    val nextCursor: String? = null,
    val hasMore: Boolean = false
)
