/*
 * Serializable history page: items and hasMore are required, while nextSince may be null.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class LotteryHistoryDto(
    val items: List<LotteryLatestDto>,
    val nextSince: String? = null,
    val hasMore: Boolean
)
