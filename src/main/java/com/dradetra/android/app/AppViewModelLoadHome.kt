/*
 * Loads the home screen in stages and publishes each stage to the view model's home state. On a
 * first load it may show a decoded first-screen snapshot before any request. It then starts one
 * latest-draw request per lottery type and two sports requests in parallel, waits for the home
 * feed, and publishes that. Lottery and sports results are merged in afterwards. The refresh flag
 * is cleared last, and then the snapshot is persisted.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.LotteryLatestDto
import com.dradetra.shared.dto.LotteryType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadHome(
    viewModel: AppViewModel,
    existing: HomeFeedUiModel?,
    forceRefresh: Boolean
) {
    // The snapshot is read only when nothing is shown yet. Any exception from the repository is
    // swallowed and treated as having no snapshot.
    val snapshotResult = if (existing == null) {
        runCatching { AppRuntime.firstScreenSnapshotRepository.load() }.getOrNull()
    } else {
        null
    }
    // If decoding gives null, the code falls through to the Loading branch as if there were no
    // snapshot.
    val cachedModel = snapshotResult?.snapshot?.let(viewModel::decodeHomeSnapshot)
    if (cachedModel != null) {
        // `snapshotResult` cannot be null here because `cachedModel` was derived from it. The
        // cached model stays marked as refreshing until `homeUpdate` runs at the end.
        viewModel._homeState.value = LoadState.Success(
            cachedModel.copy(
                fromCache = true,
                staleCache = snapshotResult!!.isStale,
                refreshing = true,
                error = null
            )
        )
    } else if (existing == null) {
        // On a refresh of existing content, the current state is left untouched rather than
        // replaced by Loading.
        viewModel._homeState.value = LoadState.Loading
    }
    val lotteryTypes = listOf(
        LotteryType.FC3D,
        LotteryType.PL3,
        LotteryType.PL5,
        LotteryType.SSQ,
        LotteryType.DLT,
        LotteryType.KL8,
        LotteryType.QXC,
        LotteryType.QLC,
        LotteryType.TC6PLUS
    )
    // These tasks start before the feed request, so all nine lottery calls and both sports calls
    // overlap with it. `associateWith` keeps the list order, which later decides which error is
    // reported first.
    val lotteryDeferreds = lotteryTypes.associateWith { type ->
        async { viewModel.lotteryLatestTask(type, forceRefresh) }
    }
    val sportsDeferredFootball = async { viewModel.footballSportsTask() }
    val sportsDeferredBasketball = async { viewModel.basketballSportsTask() }
    val feed = viewModel.api.getHomeFeed(cursor = null, limit = 30)
    if (feed.isFailure) {
        // Keep whatever content is already shown and only surface the error.
        val current = (viewModel._homeState.value as? LoadState.Success<HomeFeedUiModel>)?.value
        // `current` may be the cached snapshot just published. `appendError` is overwritten only
        // when refreshing content that already existed.
        if (current != null) {
            viewModel._homeState.value = LoadState.Success(
                current.copy(
                    refreshing = false,
                    error = feed.exceptionOrNull().toUiMessage(),
                    appendError = if (existing != null) {
                        feed.exceptionOrNull().toUiMessage()
                    } else {
                        current.appendError
                    }
                )
            )
            return
        }
        viewModel._homeState.value = LoadState.Error(feed.exceptionOrNull().toUiMessage())
        return
    }
    val page = feed.getOrThrow()
    // State published earlier in this call, such as the cached model, takes precedence over
    // `existing`.
    val stateBeforeFeed = viewModel._homeState.value as? LoadState.Success<HomeFeedUiModel>
    val currentModel = stateBeforeFeed?.value ?: existing
    // Only a forced refresh of existing content merges the new page with the items already loaded.
    // It also keeps the old cursor and `hasMore`, so paging continues from where the user was. In
    // every other case, the page replaces the items and supplies its own cursor.
    val shouldPreserveFeedItems = forceRefresh && existing != null
    // Lottery and sports sections are carried over unchanged until their own results arrive below.
    // Only their top-level errors are reset.
    viewModel._homeState.value = LoadState.Success(
        HomeFeedUiModel(
            items = if (shouldPreserveFeedItems) {
                viewModel.mergeFeedItems(page.items, currentModel?.items.orEmpty())
            } else {
                page.items
            },
            fromCache = false,
            staleCache = false,
            refreshing = true,
            error = null,
            latestLotteries = currentModel?.latestLotteries ?: emptyMap(),
            sportsFeed = currentModel?.sportsFeed,
            sportsFeedError = null,
            latestLotteriesError = null,
            lotteryItems = currentModel?.lotteryItems.orEmpty(),
            lotteryPlayFacets = currentModel?.lotteryPlayFacets.orEmpty(),
            lotteryPlayCatalog = currentModel?.lotteryPlayCatalog.orEmpty(),
            lotteryCategory = currentModel?.lotteryCategory ?: "fc3d",
            lotteryPlayType = currentModel?.lotteryPlayType,
            lotterySubPlayValue = currentModel?.lotterySubPlayValue,
            lotterySubPlayTitleLabel = currentModel?.lotterySubPlayTitleLabel,
            lotteryNextCursor = currentModel?.lotteryNextCursor,
            lotteryHasMore = currentModel?.lotteryHasMore == true,
            lotteryLoading = currentModel?.lotteryLoading == true,
            lotteryAppending = currentModel?.lotteryAppending == true,
            lotteryError = currentModel?.lotteryError,
            lotteryAppendError = currentModel?.lotteryAppendError,
            lotterySchemeOnly = currentModel?.lotterySchemeOnly == true,
            sportsContentItems = currentModel?.sportsContentItems.orEmpty(),
            sportsContentNextCursor = currentModel?.sportsContentNextCursor,
            sportsContentHasMore = currentModel?.sportsContentHasMore == true,
            sportsContentLoading = currentModel?.sportsContentLoading == true,
            sportsContentAppending = currentModel?.sportsContentAppending == true,
            sportsContentError = currentModel?.sportsContentError,
            sportsContentAppendError = currentModel?.sportsContentAppendError,
            sportsContentSchemeOnly = currentModel?.sportsContentSchemeOnly == true,
            nextCursor = if (shouldPreserveFeedItems) currentModel?.nextCursor else page.nextCursor,
            hasMore = if (shouldPreserveFeedItems) currentModel?.hasMore == true else page.hasMore
        )
    )
    // Each value is a `Result`, so failures are collected here instead of being thrown.
    val lotteryResults = lotteryDeferreds.mapValues { (_, deferred) -> deferred.await() }
    val latestLotterySuccesses = lotteryResults
        .mapNotNull { (type, result) ->
            result.getOrNull()?.let { latest ->
                type.toApiValue() to latest
            }
        }
        .toMap()
    // Only the first failure in `lotteryTypes` order is shown. The string argument is passed as
    // the fallback text.
    val firstLotteryError = lotteryResults.values
        .firstNotNullOfOrNull { it.exceptionOrNull() }
        ?.toUiMessageOrNull("\u5f00\u5956\u6570\u636e\u6682\u65f6\u6253\u4e0d\u5f00\uff0c\u8bf7\u7a0d\u540e\u518d\u770b")
    // Partial success example: if 7 types succeed and 2 fail, the 7 are merged and the first
    // failure's message is set as `latestLotteriesError`.
    if (latestLotterySuccesses.isNotEmpty()) {
        viewModel.updateHomeSuccess(
            lotteryUpdate(latestLotterySuccesses, firstLotteryError)
        )
    }
    // Runs only when every type failed.
    if (latestLotterySuccesses.isEmpty() && firstLotteryError != null) {
        viewModel.updateHomeSuccess { current ->
            current.copy(lotteryError = firstLotteryError, lotteryLoading = false)
        }
    }
    val mergedSports = mergeSportsFeedResults(
        sportsDeferredFootball.await(),
        sportsDeferredBasketball.await()
    )
    // A merged feed replaces both the sports feed and its error. An error-only result keeps the
    // previous feed. If there is neither, nothing changes.
    if (mergedSports.feed != null) {
        viewModel.updateHomeSuccess(sportsUpdate(mergedSports))
    } else if (mergedSports.error != null) {
        viewModel.updateHomeSuccess(
            sportsErrorUpdate(mergedSports)
        )
    }
    viewModel.updateHomeSuccess(homeUpdate)
    // Runs after `refreshing` is cleared, so it follows every section update.
    viewModel.persistFirstScreenSnapshot()
}

/**
 * The basketball feed and basketball results are combined into one load result.
 */
private suspend fun AppViewModel.basketballSportsTask(): SportsFeedLoadResult =
    collectSportsFeed(listOf(api.getSportsFeed(sport = "basketball"), fetchBasketballResults()))

/**
 * On duplicate keys the new entry wins. Types absent from `latest` keep their earlier values.
 */
private fun lotteryUpdate(latest: Map<String, LotteryLatestDto>, error: String?): (HomeFeedUiModel) -> HomeFeedUiModel = { current ->
    current.copy(latestLotteries = current.latestLotteries + latest, latestLotteriesError = error)
}

private fun sportsUpdate(result: SportsFeedLoadResult): (HomeFeedUiModel) -> HomeFeedUiModel = { current ->
    current.copy(sportsFeed = result.feed, sportsFeedError = result.error)
}

private fun sportsErrorUpdate(result: SportsFeedLoadResult): (HomeFeedUiModel) -> HomeFeedUiModel = { current ->
    current.copy(sportsFeedError = result.error)
}

// Every section has been applied, so the refresh indicator goes off.
private val homeUpdate: (HomeFeedUiModel) -> HomeFeedUiModel = { current -> current.copy(refreshing = false) }
