package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradetra.shared.dto.SchemeCardDto
import com.dradetra.shared.repository.AppFirstScreenSnapshot
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

private const val FIRST_SCREEN_SNAPSHOT_LIMIT = 12

class AppViewModel : ViewModel() {
    internal val _homeState = MutableStateFlow<LoadState<HomeFeedUiModel>>(LoadState.Idle)
    private var lotteryHomeJob: Job? = null
    /**
     * Unknown keys are ignored, so snapshots written with extra fields still decode.
     */
    private val snapshotJson = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    internal fun decodeHomeSnapshot(snapshot: AppFirstScreenSnapshot): HomeFeedUiModel? {
        val homeJson = snapshot.homeJson ?: return null
        // Any decode failure yields null rather than an exception.
        val items = runCatching {
            snapshotJson.decodeFromString(
                ListSerializer(SchemeCardDto.serializer()),
                homeJson,
            )
        }.getOrNull() ?: return null
        // An empty list is treated the same as having no snapshot.
        if (items.isEmpty()) return null
        return HomeFeedUiModel(items = items)
    }

    internal suspend fun persistFirstScreenSnapshot() {
        // Nothing is saved unless home is loaded successfully with at least one item. An encoding
        // failure also skips the save.
        val currentHome = (_homeState.value as? LoadState.Success<HomeFeedUiModel>)?.value ?: return
        val homeItems = currentHome.items.takeIf { it.isNotEmpty() } ?: return
        val home = runCatching { snapshotJson.encodeToString(ListSerializer(SchemeCardDto.serializer()), homeItems) }.getOrNull() ?: return
        // Only positive scheme ids are kept, deduplicated in item order and capped at
        // FIRST_SCREEN_SNAPSHOT_LIMIT. For example, ids 5, null, 0, 5, 9 give ["5", "9"].
        val hints = homeItems.asSequence()
            .flatMap { item ->
                listOfNotNull(item.lotterySchemeId)
            }
            .filter { it > 0 }
            .map { it.toString() }
            .distinct()
            .take(FIRST_SCREEN_SNAPSHOT_LIMIT)
            .toList()
        // Keep the other cached sections and only replace the home part.
        runCatching {
            // Load and save failures are swallowed, so persisting never throws to the caller.
            val current = AppRuntime.firstScreenSnapshotRepository.load().snapshot
            AppRuntime.firstScreenSnapshotRepository.save(
                AppFirstScreenSnapshot(
                    homeJson = home,
                    lotteryJson = current?.lotteryJson,
                    sportsJson = current?.sportsJson,
                    schemesJson = current?.schemesJson,
                    latestDrawJson = current?.latestDrawJson,
                    runtimeConfigJson = current?.runtimeConfigJson,
                    localFirstImageUrls = hints,
                    updatedAtMillis = System.currentTimeMillis(),
                ),
            )
        }
    }

    fun loadLotteryHome(
        category: String,
        playType: String? = null,
        subPlayValue: String? = null,
        subPlayTitleLabel: String? = null,
        ranking: String = "all",
        rankingWindow: String = "d30",
        forceRefresh: Boolean = false,
        schemeOnly: Boolean = false,
    ) {
            val nextCategory = normalizeLotteryFeedCategory(category)
            // Blank and "全部" both mean no filter and become null, the same as passing nothing.
            val nextPlayType = playType?.trim()?.takeIf { it.isNotBlank() && it != "全部" }
            val nextSubPlayValue = subPlayValue?.trim()?.takeIf { it.isNotBlank() && it != "全部" }
            val nextSubPlayTitleLabel = subPlayTitleLabel?.trim()?.takeIf { it.isNotBlank() && it != "全部" }
            val nextRanking = normalizeSchemeRanking(ranking)
            val nextRankingWindow = normalizeSchemeRankingWindow(rankingWindow)
            val currentSuccess = _homeState.value as? LoadState.Success<HomeFeedUiModel>
            val currentHome = currentSuccess?.value
            // Compared on normalized values, so inputs that differ only by padding, blanks or "全部"
            // count as the same query.
            val sameQuery =
                currentHome != null &&
                    currentHome.lotteryCategory == nextCategory &&
                    currentHome.lotteryPlayType == nextPlayType &&
                    currentHome.lotterySubPlayValue == nextSubPlayValue &&
                    currentHome.lotterySubPlayTitleLabel == nextSubPlayTitleLabel &&
                    currentHome.lotteryRanking == nextRanking &&
                    currentHome.lotteryRankingWindow == nextRankingWindow &&
                    currentHome.lotterySchemeOnly == schemeOnly
            // A forced refresh of the same query keeps the already loaded paging window.
            val keepLoadedWindowDuringRefresh =
                forceRefresh &&
                    sameQuery &&
                    !currentHome?.lotteryItems.isNullOrEmpty()
            // A matching query that already has items is not fetched again unless a refresh is
            // forced.
            if (!forceRefresh && sameQuery && !currentHome?.lotteryItems.isNullOrEmpty()) return
            // A matching query whose request is still running is not started twice.
            if (!forceRefresh && sameQuery && currentHome?.lotteryLoading == true) return

            // With no successful home state yet, the lottery feed starts from an empty home list.
            val baseHome = currentHome ?: HomeFeedUiModel(items = emptyList())
            // State is set to loading before the request starts. A new query clears items and
            // cursor and sets hasMore to false. A forced refresh of a loaded query keeps items,
            // cursor and hasMore so the list does not flash empty.
            _homeState.value = LoadState.Success(
                baseHome.copy(
                    lotteryItems = if (sameQuery) baseHome.lotteryItems else emptyList(),
                    lotteryCategory = nextCategory,
                    lotteryPlayType = nextPlayType,
                    lotterySubPlayValue = nextSubPlayValue,
                    lotterySubPlayTitleLabel = nextSubPlayTitleLabel,
                    lotteryNextCursor = if (keepLoadedWindowDuringRefresh) baseHome.lotteryNextCursor else null,
                    lotteryHasMore = keepLoadedWindowDuringRefresh && baseHome.lotteryHasMore,
                    lotteryLoading = true,
                    lotteryLoadingMore = false,
                    lotteryLoadError = null,
                    lotteryLoadMoreError = null,
                    lotterySchemeOnly = schemeOnly,
                    lotteryRanking = nextRanking,
                    lotteryRankingWindow = nextRankingWindow,
                ),
            )
            // Cancelling the previous job leaves only the latest query's request running.
            lotteryHomeJob?.cancel()
            lotteryHomeJob = viewModelScope.launch {
                val page = loadLotteryFeedPage(
                    category = nextCategory,
                    playType = nextPlayType,
                    subPlayValue = nextSubPlayValue,
                    subPlayTitleLabel = nextSubPlayTitleLabel,
                    ranking = nextRanking,
                    rankingWindow = nextRankingWindow,
                    schemeOnly = schemeOnly,
                )
                updateHomeSuccess {
                    it.loadLotteryHomeTransform(
                        nextCategory = nextCategory,
                        nextPlayType = nextPlayType,
                        nextSubPlayValue = nextSubPlayValue,
                        nextSubPlayTitleLabel = nextSubPlayTitleLabel,
                        nextRanking = nextRanking,
                        nextRankingWindow = nextRankingWindow,
                        schemeOnly = schemeOnly,
                        page = page,
                        keepLoadedWindowDuringRefresh = keepLoadedWindowDuringRefresh,
                        viewModel = this@AppViewModel,
                    )
                }
            }
    }

}
