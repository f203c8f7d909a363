/*
 * Applies one fetched sports home-feed page to the UI model, working as a reducer. It keeps the
 * filter values the request was made with and drops the result if the model's filters have changed
 * since then. On success it either replaces the items and paging state or, when
 * preserveLoadedWindow is set, merges the new items into those already loaded. On failure it
 * records an error message, and both outcomes clear the loading and appending flags.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.HomeFeedPageDto

import kotlin.Result

private class SportsHomeFeedUpdate(
    private val schemeOnly: Boolean,
    private val normalizedCategory: String?,
    private val normalizedPlayType: String?,
    private val normalizedRanking: String?,
    private val normalizedRankingWindow: String?,
    private val result: Result<HomeFeedPageDto>,
    private val preserveLoadedWindow: Boolean,
    private val viewModel: AppViewModel
) : (HomeFeedUiModel) -> HomeFeedUiModel {
        override fun invoke(model: HomeFeedUiModel): HomeFeedUiModel {
            // Ignore results for a filter selection that is no longer current
            if (
                model.sportsContentSchemeOnly != schemeOnly ||
                model.sportsContentCategory != normalizedCategory ||
                model.sportsContentPlayType != normalizedPlayType ||
                model.sportsContentRanking != normalizedRanking ||
                model.sportsContentRankingWindow != normalizedRankingWindow
            ) {
                // Stale result: the model, loading flags included, is returned unchanged.
                return model
            }

            result.onSuccess { payload ->
                val mergedItems = if (preserveLoadedWindow) {
                    // Refresh in place: the payload items are combined with the list already
                    // loaded through mergeFeedItems.
                    viewModel.mergeFeedItems(payload.items, model.sportsContentItems)
                } else {
                    payload.items
                }
                // A ranking or window sent by the server is normalised and takes precedence; when
                // it is null, the requested value is kept.
                return model.copy(
                    sportsContentLoading = false,
                    sportsContentAppending = false,
                    sportsContentItems = mergedItems,
                    sportsContentNextCursor = if (preserveLoadedWindow) {
                        // The cursor stays as it was, so the next append continues from where the
                        // loaded list already ends.
                        model.sportsContentNextCursor
                    } else {
                        payload.nextCursor
                    },
                    sportsContentHasMore = if (preserveLoadedWindow) {
                        model.sportsContentHasMore
                    } else {
                        payload.hasMore
                    },
                    sportsContentError = null,
                    sportsContentAppendError = null,
                    sportsContentRanking = payload.ranking?.let(::normalizeSchemeRanking) ?: normalizedRanking,
                    sportsContentRankingWindow = payload.rankingWindow?.let(::normalizeSchemeRankingWindow)
                        ?: normalizedRankingWindow,
                    sportsContentRankingOptions = payload.rankingOptions,
                    sportsContentHeatRankReady = payload.heatRankReady,
                    sportsContentHeatRankUnavailableReason = payload.heatRankUnavailableReason
                )
            }.onFailure { throwable ->
                return model.copy(
                    sportsContentLoading = false,
                    sportsContentAppending = false,
                    sportsContentError = throwable.toUiMessage(),
                    sportsContentAppendError = null
                )
            }
            return model
        }
    }
