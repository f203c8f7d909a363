/*
 * Holds one page of home feed scheme cards, with a paging cursor plus optional facets and ranking
 * details.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * On decoding, items and hasMore are required; every other field takes its default when absent.
 */
@Serializable
data class HomeFeedPageDto(
    val items: List<SchemeCardDto>,
    val nextCursor: String? = null,
    val hasMore: Boolean,
    val facets: HomeFeedFacetsDto? = null,
    val ranking: String? = null,
    val rankingWindow: String? = null,
    val rankingOptions: List<SchemeRankingOptionDto> = emptyList(),
    val heatRankReady: Boolean = false,
    val heatRankUnavailableReason: String? = null,
)
