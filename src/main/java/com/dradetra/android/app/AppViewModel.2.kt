package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradetra.android.data.DrawResult
import com.dradetra.android.data.toDrawResult
import com.dradetra.android.ui.lottery.LotteryDetailUiState
import com.dradetra.android.ui.lottery.LotteryUiState
import com.dradetra.android.ui.lottery.lotteryDetailKey
import com.dradetra.shared.dto.LotteryDrawDto
import com.dradetra.shared.dto.SportsCategoryDto
import com.dradetra.shared.dto.SportsMatchDto
import com.dradetra.shared.realtime.RealtimeTopic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppViewModel : ViewModel() {
    private val _homeState = MutableStateFlow<LoadState<HomeFeedUiModel>>(LoadState.Idle)
    private val _lotteryState = MutableStateFlow(LotteryUiState())
    private var lotteryPollingJob: Job? = null
    private var lotteryDrawRefreshJob: Job? = null
    private var lotterySportsRefreshJob: Job? = null
    private var homeLoadJob: Job? = null
    private var lotteryHomeJob: Job? = null
    private var sportsHomeJob: Job? = null
    private var realtimeSubscriptionJob: Job? = null
    private var realtimeRefreshJob: Job? = null
    private var pendingRealtimeTopics: Set<RealtimeTopic> = emptySet()
    private var isAppForeground = true
    private var lotteryScreenVisible = false

    fun onLotteryScreenHidden() {
        lotteryScreenVisible = false
        lotteryPollingJob?.cancel()
        lotteryPollingJob = null
    }

    fun refreshLotteryDraws() {
        refreshLotteryDraws(showIndicator = true)
    }

    /**
     * Cancelling the previous fetch leaves only the newest request to write draws. The spinner is
     * forced on when nothing is cached yet, even for a silent refresh.
     */
    private fun refreshLotteryDraws(showIndicator: Boolean) {
        lotteryDrawRefreshJob?.cancel()
        val currentState = _lotteryState.value
        _lotteryState.value = _lotteryState.value.copy(
            drawsLoading = showIndicator || currentState.draws.isEmpty(),
            drawsError = null,
        )
        lotteryDrawRefreshJob = viewModelScope.launch {
            // A type whose request fails or returns null is dropped, so a partial success still
            // replaces the whole list with fewer entries.
            val nextDraws = lotteryScreenTypes.mapNotNull { type ->
                api.getLotteryLatest(type).getOrNull()?.toDrawResult()
            }
            // State is re-read after the network wait because other fields may have changed
            // meanwhile. Copying the stale snapshot would overwrite them.
            val latestState = _lotteryState.value
            _lotteryState.value = latestState.copy(
                draws = if (nextDraws.isNotEmpty()) nextDraws else latestState.draws,
                drawsLoading = false,
                drawsError = if (nextDraws.isEmpty() && latestState.draws.isEmpty()) "网络状态不稳定，请稍后再试。" else null,
            )
            if (nextDraws.isNotEmpty()) persistLotterySnapshot(draws = nextDraws)
        }
    }

    fun refreshLotterySportsResults() {
        refreshLotterySportsResults(showIndicator = true)
    }

    private fun refreshLotterySportsResults(showIndicator: Boolean) {
        lotterySportsRefreshJob?.cancel()
        val currentState = _lotteryState.value
        _lotteryState.value = _lotteryState.value.copy(
            sportsLoading = showIndicator || currentState.sportsResults.isEmpty(),
            sportsError = null,
        )
        lotterySportsRefreshJob = viewModelScope.launch {
            // Both categories are requested in parallel. One failing only drops its own matches.
            val footballDeferred = async {
                api.getOverviewMatches(SportsCategoryDto.FOOTBALL)
            }
            val basketballDeferred = async {
                api.getOverviewMatches(SportsCategoryDto.BASKETBALL)
            }
            val footballResult = footballDeferred.await().getOrNull()
            val basketballResult = basketballDeferred.await().getOrNull()
            // Newest start time first, with ties ordered by title, capped at 60 entries across
            // both categories.
            val nextSportsResults = (footballResult?.items.orEmpty() + basketballResult?.items.orEmpty())
                .sortedWith(compareByDescending<SportsMatchDto> { it.startTime }.thenBy { it.title })
                .take(60)
            val latestState = _lotteryState.value
            _lotteryState.value = latestState.copy(
                sportsResults = if (nextSportsResults.isNotEmpty()) nextSportsResults else latestState.sportsResults,
                sportsLoading = false,
                sportsError = if (nextSportsResults.isEmpty() && latestState.sportsResults.isEmpty()) "网络状态不稳定，请稍后再试。" else null,
            )
            if (nextSportsResults.isNotEmpty()) persistLotterySnapshot(sports = nextSportsResults)
        }
    }

    fun loadLotteryDetail(draw: DrawResult) {
        val key = draw.lotteryDetailKey()
        val currentState = _lotteryState.value.detailStates[key]
        // Error is not in this check, so a failed detail can be retried. Success and Loading stop
        // duplicate requests for the same key.
        val shouldLoad = currentState !is LotteryDetailUiState.Success &&
            currentState !is LotteryDetailUiState.Loading
        if (!shouldLoad) return
        _lotteryState.value = _lotteryState.value.copy(
            detailStates = _lotteryState.value.detailStates + (key to LotteryDetailUiState.Loading),
        )
        viewModelScope.launch {
            api.getLotteryDraws(
                type = draw.typeOrNull() ?: return@launch,
                page = 1,
                pageSize = 5,
                endTime = draw.drawDate.takeIf(String::isNotBlank),
            ).onSuccess { result ->
                val matched = result.draws
                    .map(LotteryDrawDto::toDrawResult)
                    .firstOrNull { current ->
                        current.issue == draw.issue || (draw.id.isNotBlank() && current.id == draw.id)
                    }
                // Success may hold null when no draw in the first five pages matches.
                _lotteryState.value = _lotteryState.value.copy(
                    detailStates = _lotteryState.value.detailStates + (key to LotteryDetailUiState.Success(matched)),
                )
            }.onFailure { error ->
                _lotteryState.value = _lotteryState.value.copy(
                    detailStates = _lotteryState.value.detailStates + (
                        key to LotteryDetailUiState.Error(error.message ?: "中奖详情加载失败。")
                    ),
                )
            }
        }
    }

    fun loadHome(forceRefresh: Boolean = false) {
        val currentFeed = (_homeState.value as? LoadState.Success)?.value
        if (!forceRefresh && currentFeed != null) {
            return
        }

        homeLoadJob?.cancel()
        homeLoadJob = viewModelScope.launch {
            val lotteryDeferred = async {
                withContext(Dispatchers.Default) {
                    loadLotteryHomeData()
                }
            }
            val sportsDeferred = async {
                withContext(Dispatchers.Default) {
                    loadSportsHomeData()
                }
            }

            // Lottery data is applied before waiting on sports, so it can appear while sports is
            // still loading.
            val lotteryData = lotteryDeferred.await()
            updateHomeSuccess { feed ->
                feed.applyLotteryHomeResult(lotteryData)
            }

            val sportsData = sportsDeferred.await()
            updateHomeSuccess { feed ->
                feed.applySportsHomeResult(sportsData)
            }
        }
    }

    fun cancelHomeChannelLoads() {
        homeLoadJob?.cancel()
        lotteryHomeJob?.cancel()
        sportsHomeJob?.cancel()
        homeLoadJob = null
        lotteryHomeJob = null
        sportsHomeJob = null
        // The loading flags are cleared so cancelled channels do not leave spinners running.
        updateHomeSuccess {
            it.copy(
                lotteryLoading = false,
                sportsLoading = false,
            )
        }
    }

    private fun startRealtimeSubscription() {
        // A non-null job means a subscription exists. This prevents a second collector and
        // duplicate refreshes.
        if (!isAppForeground || realtimeSubscriptionJob != null) {
            return
        }
        val topics = setOf(
            RealtimeTopic.LotteryLatestChanged,
            RealtimeTopic.SportsScoreChanged,
            RealtimeTopic.SportsResultConfirmed,
            RealtimeTopic.NoticePublished,
        )
        realtimeSubscriptionJob = viewModelScope.launch {
            realtimeClient.collectTopics(topics = topics) { topic ->
                scheduleRealtimeRefresh(topic)
            }
        }
    }

    private fun scheduleRealtimeRefresh(topic: RealtimeTopic) {
        if (!isAppForeground) {
            return
        }
        // Topics accumulate across events, so none is lost when the pending refresh is cancelled
        // and restarted.
        pendingRealtimeTopics = pendingRealtimeTopics + topic
        realtimeRefreshJob?.cancel()
        // Collect topics arriving within a short window into a single refresh.
        realtimeRefreshJob = viewModelScope.launch {
            // Every new topic restarts this 800 ms wait. A steady stream of events postpones the
            // refresh until it pauses.
            delay(800)
            val topics = pendingRealtimeTopics
            // The set is cleared before refreshing, so topics that arrive during the refresh form
            // the next batch.
            pendingRealtimeTopics = emptySet()
            refreshForRealtimeTopics(topics)
        }
    }

}
