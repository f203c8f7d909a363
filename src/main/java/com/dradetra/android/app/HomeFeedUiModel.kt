/*
 * Holds the state of a home feed as one immutable value. The state has a main card list, a lottery
 * section and a sports content section. Each section tracks its own items, next cursor, has-more
 * flag and filters. Each also keeps first-load and append progress and errors apart, so a failed
 * page append can be shown without discarding items already loaded.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.HomeFeedPlayTypeFacetDto
import com.dradetra.shared.dto.LotteryLatestDto
import com.dradetra.shared.dto.SchemeCardDto
import com.dradetra.shared.dto.SchemeRankingOptionDto
import com.dradetra.shared.dto.SportsFeedDto

/**
 * Only items must be given; every other field has a default, so a new instance starts empty, not
 * loading and error-free. As a data class, a state change is made with copy(), which replaces the
 * named fields and carries all others over. For example, copy(lotteryAppending = true) keeps
 * lotteryItems and lotteryNextCursor as they were.
 */
data class HomeFeedUiModel(
    val items: List<SchemeCardDto>,
    val fromCache: Boolean = false,
    val staleCache: Boolean = false,
    val refreshing: Boolean = false,
    val error: String? = null,
    val lotteryItems: List<SchemeCardDto> = emptyList(),
    val lotteryPlayFacets: List<HomeFeedPlayTypeFacetDto> = emptyList(),
    val lotteryPlayCatalog: List<HomeFeedPlayTypeFacetDto> = emptyList(),
    val lotteryCategory: String = "fc3d",
    val lotteryPlayType: String? = null,
    val lotterySubPlayValue: String? = null,
    val lotterySubPlayTitleLabel: String? = null,
    val lotteryNextCursor: String? = null,
    val lotteryHasMore: Boolean = false,
    val lotteryLoading: Boolean = false,
    val lotteryAppending: Boolean = false,
    val lotteryError: String? = null,
    val lotteryAppendError: String? = null,
    val lotterySchemeOnly: Boolean = false,
    val lotteryRanking: String = "all",
    val lotteryRankingWindow: String = "d30",
    val lotteryRankingOptions: List<SchemeRankingOptionDto> = emptyList(),
    val lotteryHeatRankReady: Boolean = false,
    val lotteryHeatRankUnavailableReason: String? = null,
    val sportsContentItems: List<SchemeCardDto> = emptyList(),
    val sportsContentNextCursor: String? = null,
    val sportsContentHasMore: Boolean = false,
    val sportsContentLoading: Boolean = false,
    val sportsContentAppending: Boolean = false,
    val sportsContentError: String? = null,
    val sportsContentAppendError: String? = null,
    val sportsContentSchemeOnly: Boolean = false,
    val sportsContentCategory: String = "sports",
    val sportsContentPlayType: String? = null,
    val sportsContentRanking: String = "all",
    val sportsContentRankingWindow: String = "d30",
    val sportsContentRankingOptions: List<SchemeRankingOptionDto> = emptyList(),
    val sportsContentHeatRankReady: Boolean = false,
    val sportsContentHeatRankUnavailableReason: String? = null,
    val latestLotteries: Map<String, LotteryLatestDto> = emptyMap(),
    val sportsFeed: SportsFeedDto? = null,
    val latestLotteriesError: String? = null,
    val sportsFeedError: String? = null,
    val nextCursor: String? = null,
    val hasMore: Boolean = false,
    val isAppending: Boolean = false,
    val appendError: String? = null,
)
