package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradetra.shared.dto.SchemeCardDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {
    private val _homeState = MutableStateFlow<LoadState<HomeFeedUiModel>>(LoadState.Idle)
    private val _newsDetailState = MutableStateFlow<LoadState<NewsDetailUiModel>>(LoadState.Idle)
    private var sportsHomeJob: Job? = null
    private var newsDetailLoadingId: String? = null

    fun loadNewsDetail(
        newsId: String,
        cachedItem: SchemeCardDto? = null,
        forceRefresh: Boolean = false,
        preserveExisting: Boolean = false
    ) {
        // Ids may arrive as "notice-42" or plain "42"; both resolve to notice 42. Anything that is
        // not a positive Long shows an error without a request.
        val normalizedId = newsId.trim().removePrefix("notice-")
        val noticeId = normalizedId.toLongOrNull()?.takeIf { it > 0L } ?: run {
            _newsDetailState.value = LoadState.Error("暂时打不开资讯")
            return
        }
        val current = _newsDetailState.value as? LoadState.Success<NewsDetailUiModel>
        // Repeat opens of the notice already shown do nothing unless forceRefresh is set.
        if (!forceRefresh && current?.value?.notice?.id == noticeId) return
        // Unless a same-notice refresh asked to keep what is shown, the card preview appears at
        // once, or Loading when there is no cached card.
        if (!(preserveExisting && current?.value?.notice?.id == noticeId)) {
            _newsDetailState.value = cachedItem
                ?.toNewsDetailUiModel(noticeId)
                ?.let { LoadState.Success(it) }
                ?: LoadState.Loading
        }
        // This is the token for the latest request. A slower earlier response sees a different
        // value and is dropped, so only the newest id's result reaches the state.
        newsDetailLoadingId = normalizedId
        viewModelScope.launch {
            val result = getApi().getNotice(noticeId)
            // A newer request has taken over; drop this response.
            if (newsDetailLoadingId != normalizedId) return@launch
            // On failure, a preserved view of the same notice stays on screen first, then the
            // cached card preview, and only then an error.
            _newsDetailState.value = result.fold(
                onSuccess = { detail ->
                    LoadState.Success(
                        NewsDetailUiModel(
                            notice = detail,
                            viewCount = cachedItem?.viewCount ?: 0,
                            relatedTags = cachedItem?.tags.orEmpty()
                        )
                    )
                },
                onFailure = { error ->
                    val stableFallback = current?.takeIf { existing ->
                        preserveExisting && existing.value?.notice?.id == noticeId
                    }
                    stableFallback
                        ?: cachedItem?.toNewsDetailUiModel(noticeId)?.let { LoadState.Success(it) }
                        ?: LoadState.Error(error.toUiMessage())
                }
            )
            // Cleared only by the newest request, because older ones return above.
            newsDetailLoadingId = null
        }
    }

    fun loadMoreSportsHome() {
        val current = (_homeState.value as? LoadState.Success<HomeFeedUiModel>)?.value ?: return
        if (current.sportsContentLoading || !current.sportsContentHasMore || current.sportsContentAppending) return
        // The cursor is cleared while appending, so a second call returns here. On failure the
        // cursor is restored so the page can be retried.
        val cursor = current.sportsContentNextCursor?.takeIf { it.isNotBlank() } ?: return
        _homeState.value = LoadState.Success(
            current.copy(
                sportsContentAppending = true,
                sportsContentNextCursor = null,
            )
        )
        sportsHomeJob?.cancel()
        sportsHomeJob = viewModelScope.launch {
            // Ranking and its window are sent only in scheme-only mode.
            val result = getApi().getHomeFeed(
                category = current.sportsContentCategory,
                limit = 30,
                cursor = cursor,
                feed = if (current.sportsContentSchemeOnly) "scheme" else null,
                queue = current.sportsContentPlayType,
                status = "active",
                ranking = current.sportsContentRanking.takeIf { current.sportsContentSchemeOnly },
                rankingWindow = current.sportsContentRankingWindow.takeIf { current.sportsContentSchemeOnly },
            )
            // Merges into the latest state rather than the snapshot, since it may have changed
            // during the request. distinctBy drops cards repeated across page boundaries.
            updateHomeSuccess { latest ->
                result.fold(
                    onSuccess = { response ->
                        latest.copy(
                            sportsContentCards = (latest.sportsContentCards + response.items).distinctBy { item -> item.stableKey() },
                            sportsContentHasMore = response.page?.hasMore == true,
                            sportsContentNextCursor = response.page?.nextCursor,
                            sportsContentAppending = false,
                            home = latest.home.copy(sportsCards = (latest.home.sportsCards + response.items).distinctBy { item -> item.stableKey() }),
                        )
                    },
                    onFailure = {
                        latest.copy(
                            sportsContentAppending = false,
                            sportsContentNextCursor = latest.sportsContentNextCursor ?: cursor,
                        )
                    }
                )
            }
        }
    }

    fun loadMoreHome() {
        val current = when (val state = _homeState.value) {
            is LoadState.Success -> state.value ?: return
            else -> return
        }
        if (!current.hasMore || current.isAppending) return
        val cursor = current.nextCursor?.takeIf { it.isNotBlank() } ?: return
        _homeState.value = LoadState.Success(current.copy(isAppending = true, nextCursor = null))
        viewModelScope.launch {
            val result = getApi().getHomeFeed(null, 30, cursor)
            // Pages with empty mainCards fall back to items. hasMore and nextCursor are kept in
            // step on both levels.
            updateHomeSuccess { latest ->
                result.fold(
                    onSuccess = { response ->
                        val cards = response.mainCards.ifEmpty { response.items }
                        latest.copy(
                            home = latest.home.copy(
                                mainCards = (latest.home.mainCards + cards).distinctBy { it.stableKey() },
                                sportsCards = (latest.home.sportsCards + response.sportsCards).distinctBy { it.stableKey() },
                                hasMore = response.page?.hasMore == true,
                                nextCursor = response.page?.nextCursor,
                                source = response.source ?: latest.home.source,
                                fetchedAt = response.fetchedAt ?: latest.home.fetchedAt,
                            ),
                            isAppending = false,
                            hasMore = response.page?.hasMore == true,
                            nextCursor = response.page?.nextCursor,
                            latestNoticeAt = response.fetchedAt ?: latest.latestNoticeAt,
                        )
                    },
                    onFailure = { latest.copy(isAppending = false, nextCursor = latest.nextCursor ?: cursor) }
                )
            }
        }
    }

}
