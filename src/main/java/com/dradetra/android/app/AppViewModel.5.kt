package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradetra.shared.dto.HomeFeedFacetsDto
import com.dradetra.shared.dto.HomeFeedPageDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {
    private var lotteryHomeJob: Job? = null
    private var sportsHomeJob: Job? = null
    private val _homeState = MutableStateFlow<LoadState<HomeFeedUiModel>>(LoadState.Idle)

    /**
     * Appends the next lottery page. This does nothing unless the state is Success, no lottery
     * load is running, more pages remain and the cursor is not blank.
     */
    fun loadMoreLotteryHome() {
        val current = (_homeState.value as? LoadState.Success)?.value ?: return
        if (current.lotteryLoading || !current.lotteryHasMore || current.lotteryAppending) return
        val requestCursor = current.lotteryNextCursor?.takeIf { value -> value.isNotBlank() } ?: return
        // Marking appending before launch blocks a second call and lets the stale check below tell
        // this request apart.
        _homeState.value = LoadState.Success(
            current.copy(
                lotteryAppending = true,
                lotteryError = null,
            ),
        )
        // Only one lottery request runs at a time; a new one replaces the old.
        lotteryHomeJob?.cancel()
        lotteryHomeJob = viewModelScope.launch {
            // Filters come from the model captured at call time, not from any later one.
            val result = loadLotteryFeedPage(
                category = current.lotteryCategory,
                cursor = requestCursor,
                playType = current.lotteryPlayType,
                subPlayValue = current.lotterySubPlayValue,
                subPlayTitleLabel = current.lotterySubPlayTitleLabel,
                ranking = current.lotteryRanking,
                rankingWindow = current.lotteryRankingWindow,
                schemeOnly = current.lotterySchemeOnly,
            )
            updateHomeSuccess { currentHome ->
                // Drop the page if the query or the cursor changed while it was loading.
                if (currentHome.lotteryCategory != current.lotteryCategory ||
                    currentHome.lotteryNextCursor != requestCursor ||
                    !currentHome.lotteryAppending
                ) {
                    currentHome
                } else {
                    result.fold(
                        onSuccess = { page ->
                            val existingIds = currentHome.items.map { it.id }.toSet()
                            if (page.items.any { item -> item.id in existingIds }) {
                                currentHome.copy(
                                    lotteryLoading = false,
                                    lotteryAppending = false,
                                    lotteryNextCursor = null,
                                    lotteryHasMore = false,
                                    errorMessage = "彩种牛人列表返回重复数据，请稍后重试",
                                    isRefreshing = false,
                                )
                            } else {
                                currentHome.copy(
                                    items = currentHome.items + page.items,
                                    lotteryLoading = false,
                                    lotteryAppending = false,
                                    lotteryNextCursor = page.nextCursor,
                                    lotteryHasMore = page.hasMore,
                                    errorMessage = null,
                                    isRefreshing = false,
                                )
                            }
                        },
                        onFailure = { error ->
                            currentHome.copy(
                                lotteryLoading = false,
                                lotteryAppending = false,
                                errorMessage = error.message ?: "加载彩种牛人失败",
                                isRefreshing = false,
                            )
                        },
                    )
                }
            }
        }
    }

    /**
     * Returns the first page worth showing. Non-scheme queries never request more than once;
     * scheme queries may request up to 64 times.
     */
    private suspend fun loadLotteryFeedPage(
        category: String,
        cursor: String? = null,
        playType: String?,
        subPlayValue: String?,
        subPlayTitleLabel: String?,
        ranking: String?,
        rankingWindow: String?,
        schemeOnly: Boolean,
    ): Result<HomeFeedPageDto> {
        var requestCursor = cursor
        var facets: HomeFeedFacetsDto? = null
        val seenCursors = LinkedHashSet<String>()
        // The starting cursor is recorded first, so a reply pointing back to it ends the
        // skip-ahead on the first round.
        cursor?.takeIf { value -> value.isNotBlank() }?.let { value -> seenCursors.add(value) }
        // Scheme-only pages may come back empty while more pages remain; skip ahead until a
        // non-empty page, a repeated cursor or the attempt limit is reached.
        repeat(64) {
            var page = api.getHomeFeed(
                category = category,
                limit = 30,
                cursor = requestCursor,
                viewFilter = if (schemeOnly) "scheme" else null,
                play = playType,
                subPlay = subPlayValue,
                subPlayTitle = subPlayTitleLabel,
                status = "active",
                ranking = if (schemeOnly) ranking else null,
                rankingWindow = if (schemeOnly) rankingWindow else null,
            ).getOrElse { error -> return Result.failure(error) }
            // Facets from the first page that had them are kept, so a later page without facets
            // still carries them.
            facets = facets ?: page.facets
            if (page.facets == null && facets != null) {
                page = page.copy(facets = facets)
            }
            // Non-scheme queries return the first reply as is, even when it is empty.
            if (!schemeOnly || page.items.isNotEmpty() || !page.hasMore || page.nextCursor.isNullOrBlank()) {
                return Result.success(page)
            }
            val nextCursor = page.nextCursor ?: return Result.success(page.copy(hasMore = false))
            // A cursor seen before would loop, so paging ends here with this empty page and no
            // cursor.
            if (!seenCursors.add(nextCursor)) {
                return Result.success(page.copy(nextCursor = null, hasMore = false))
            }
            requestCursor = nextCursor
        }
        // Reached only after 64 consecutive empty scheme pages that each had a new cursor.
        return Result.failure(IllegalStateException("方案分页连续空页超过安全上限"))
    }

    fun loadSportsHome(
        forceRefresh: Boolean = false,
        schemeOnly: Boolean = false,
        category: String = "sports",
        playType: String? = null,
        ranking: String = "all",
        rankingWindow: String = "d30",
    ) {
        val normalizedCategory = normalizeSportsFeedCategory(category)
        // The catch-all labels are treated like blank, meaning no play filter.
        val normalizedPlayType = playType?.trim()
            ?.takeIf { value -> value.isNotBlank() && value != "全部玩法" && value != "全部" }
        val normalizedRanking = normalizeSchemeRanking(ranking)
        val normalizedRankingWindow = normalizeSchemeRankingWindow(rankingWindow)
        val current = (_homeState.value as? LoadState.Success)?.value
        // Always false when there is no loaded model, because the null-safe comparison against
        // schemeOnly fails.
        val sameQuery = current?.sportsContentSchemeOnly == schemeOnly &&
            current.sportsContentCategory == normalizedCategory &&
            current.sportsContentPlayType == normalizedPlayType &&
            current.sportsContentRanking == normalizedRanking &&
            current.sportsContentRankingWindow == normalizedRankingWindow
        // A forced refresh of the same query keeps its items and cursor, so the list stays visible
        // and a failure can restore them.
        val keepCurrentWindow = forceRefresh && sameQuery && current?.sportsContentItems?.isNotEmpty() == true
        // Same query without force is skipped while it has items or is loading; with no items and
        // no load running, it fetches again.
        if (!forceRefresh && sameQuery && (current?.sportsContentItems?.isNotEmpty() == true || current?.sportsContentLoading == true)) return
        // Any state other than Success is replaced by a fresh model with no items.
        val template = current ?: HomeFeedUiModel(items = emptyList())
        _homeState.value = LoadState.Success(
            template.copy(
                sportsContentItems = if (sameQuery) template.sportsContentItems else emptyList(),
                sportsContentNextCursor = if (keepCurrentWindow) template.sportsContentNextCursor else null,
                sportsContentHasMore = keepCurrentWindow && template.sportsContentHasMore,
                sportsContentLoading = true,
                sportsContentAppending = false,
                sportsContentError = null,
                sportsContentNotice = null,
                sportsContentSchemeOnly = schemeOnly,
                sportsContentCategory = normalizedCategory,
                sportsContentPlayType = normalizedPlayType,
                sportsContentRanking = normalizedRanking,
                sportsContentRankingWindow = normalizedRankingWindow,
            ),
        )
        // Cancelling lets only the newest sports query write its result.
        sportsHomeJob?.cancel()
        sportsHomeJob = viewModelScope.launch {
            val result = api.getHomeFeed(
                category = normalizedCategory,
                limit = 30,
                viewFilter = if (schemeOnly) "scheme" else null,
                play = normalizedPlayType,
                status = "active",
                ranking = if (schemeOnly) normalizedRanking else null,
                rankingWindow = if (schemeOnly) normalizedRankingWindow else null,
            )
            // The first page replaces the sports items rather than appending.
            updateHomeSuccess { currentHome ->
                result.fold(
                    onSuccess = { page ->
                        currentHome.copy(
                            sportsContentLoading = false,
                            sportsContentAppending = false,
                            sportsContentItems = page.items,
                            sportsContentNextCursor = page.nextCursor,
                            sportsContentHasMore = page.hasMore,
                            sportsContentSchemeOnly = schemeOnly,
                            sportsContentCategory = normalizedCategory,
                            sportsContentPlayType = normalizedPlayType,
                            sportsContentRanking = normalizedRanking,
                            sportsContentRankingWindow = normalizedRankingWindow,
                        )
                    },
                    onFailure = {
                        currentHome.copy(
                            sportsContentLoading = false,
                            sportsContentAppending = false,
                            sportsContentItems = if (keepCurrentWindow) currentHome.sportsContentItems else emptyList(),
                            sportsContentNextCursor = if (keepCurrentWindow) currentHome.sportsContentNextCursor else null,
                            sportsContentHasMore = keepCurrentWindow && currentHome.sportsContentHasMore,
                            sportsContentSchemeOnly = schemeOnly,
                            sportsContentCategory = normalizedCategory,
                            sportsContentPlayType = normalizedPlayType,
                            sportsContentRanking = normalizedRanking,
                            sportsContentRankingWindow = normalizedRankingWindow,
                        )
                    },
                )
            }
        }
    }
}
