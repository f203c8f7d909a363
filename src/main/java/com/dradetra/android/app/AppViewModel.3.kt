package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dradetra.android.data.DrawResult
import com.dradetra.android.ui.home.MatchCardData
import com.dradetra.android.ui.home.MatchStatus
import com.dradetra.shared.dto.SchemeCardDto
import com.dradetra.shared.dto.SportsMatchDto
import com.dradetra.shared.realtime.RealtimeTopic
import com.dradetra.shared.repository.AppFirstScreenSnapshot
import java.time.LocalTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {
    private val _homeState = MutableStateFlow<LoadState<HomeFeedUiModel>>(LoadState.Idle)
    private val _schemeDetailState = MutableStateFlow<LoadState<SchemeDetailUiModel>>(LoadState.Idle)
    private val _myState = MutableStateFlow<LoadState<MyPageUiModel>>(LoadState.Idle)
    private val _purchasedState = MutableStateFlow<LoadState<PurchasedPageUiModel>>(LoadState.Idle)
    private val _messagesState = MutableStateFlow<LoadState<MessagesPageUiModel>>(LoadState.Idle)
    private val lotterySnapshotGson = Gson()
    private var lotteryPollingJob: Job? = null
    private var lotteryScreenVisible = false
    private var isAppForeground = true

    // ---- 实时推送 ----

    private fun refreshForRealtimeTopics(topics: Set<RealtimeTopic>) {
        if (topics.isEmpty()) return
        if (topics.contains(RealtimeTopic.LotteryLatestChanged) ||
            topics.contains(RealtimeTopic.SportsScoreChanged) ||
            topics.contains(RealtimeTopic.SportsResultConfirmed) ||
            topics.contains(RealtimeTopic.NoticePublished)
        ) {
            loadHome(forceRefresh = true)
        }
        // Lottery data refreshes only while that screen is visible.
        if (lotteryScreenVisible) {
            if (topics.contains(RealtimeTopic.LotteryLatestChanged)) {
                refreshLotteryDraws(showIndicator = false)
            }
            if (topics.contains(RealtimeTopic.SportsScoreChanged) ||
                topics.contains(RealtimeTopic.SportsResultConfirmed)
            ) {
                refreshLotterySportsResults(showIndicator = false)
            }
        }
        if (topics.contains(RealtimeTopic.SportsResultConfirmed)) {
            val selectedId = (_schemeDetailState.value as? LoadState.Success)?.value?.detail?.id
            if (!selectedId.isNullOrBlank()) {
                loadSchemeDetail(selectedId)
            }
            // Only pages already loaded are refreshed, so none is fetched for the first time here.
            if (_myState.value is LoadState.Success<*>) loadMy(forceRefresh = true)
            if (_purchasedState.value is LoadState.Success<*>) loadPurchased(forceRefresh = true)
            if (_messagesState.value is LoadState.Success<*>) loadMessages(forceRefresh = true)
        }
    }

    private fun updateHomeSuccess(transform: (HomeFeedUiModel) -> HomeFeedUiModel) {
        // No-op unless home has already loaded successfully.
        val current = (_homeState.value as? LoadState.Success)?.value ?: return
        _homeState.value = LoadState.Success(transform(current))
    }

    private fun mergeFeedItems(newest: List<SchemeCardDto>, existing: List<SchemeCardDto>): List<SchemeCardDto> {
        val seen = linkedSetOf<String>()
        // The first occurrence of an id wins, so newest items replace older copies and the order
        // is kept.
        return (newest + existing).filter { seen.add(it.id) }
    }

    // ---- 彩票开奖轮询 ----

    private fun startLotteryPolling() {
        if (!isAppForeground || !lotteryScreenVisible) return
        // Keeps a second polling loop from starting while one is running.
        if (lotteryPollingJob?.isActive == true) return

        lotteryPollingJob = viewModelScope.launch {
            var lastSportsCheck = System.currentTimeMillis()
            while (isActive) {
                val now = LocalTime.now()
                val isConcentrated = !now.isBefore(LocalTime.of(21, 10)) &&
                        !now.isAfter(LocalTime.of(22, 40))
                // The delay is chosen before sleeping, so the first tick after 21:10 can still
                // wait the full 300 s.
                val drawInterval = if (isConcentrated) 30_000L else 300_000L
                delay(drawInterval)

                // The window is checked again after the delay because time has moved. Draws
                // refresh only between 21:10 and 22:40 inclusive, while the loop keeps running
                // outside it for sports.
                val nowAgain = LocalTime.now()
                if (!nowAgain.isBefore(LocalTime.of(21, 10)) &&
                    !nowAgain.isAfter(LocalTime.of(22, 40))
                ) {
                    refreshLotteryDraws(showIndicator = false)
                }

                val nowMs = System.currentTimeMillis()
                // Sports refresh at most every 5 minutes. Inside the window that is about every
                // 10th 30 s tick; outside it, every 300 s tick.
                if (nowMs - lastSportsCheck >= 5L * 60 * 1000L) {
                    refreshLotterySportsResults(showIndicator = false)
                    lastSportsCheck = nowMs
                }
            }
        }
    }

    // ---- 快照持久化 ----

    private fun decodeLotteryDrawSnapshot(value: String?): List<DrawResult> {
        // Blank or malformed JSON yields an empty list rather than an error.
        if (value.isNullOrBlank()) return emptyList()
        return runCatching {
            (lotterySnapshotGson.fromJson(value, Array<DrawResult>::class.java) ?: emptyArray()).toList()
        }.getOrDefault(emptyList())
    }

    private fun decodeLotterySportsSnapshot(value: String?): List<SportsMatchDto> {
        if (value.isNullOrBlank()) return emptyList()
        val direct = runCatching {
            (lotterySnapshotGson.fromJson(value, Array<SportsMatchDto>::class.java) ?: emptyArray()).toList()
        }.getOrDefault(emptyList())
        // Accept the direct decode only if every entry has its required fields. Gson can leave
        // non-null Kotlin properties null, so each check runs inside runCatching and counts a
        // thrown exception as invalid.
        if (direct.isNotEmpty() && direct.all { dto ->
                runCatching {
                    dto.id.isNotBlank() &&
                        dto.homeTeam.isNotBlank() &&
                        dto.awayTeam.isNotBlank() &&
                        dto.startsAt.isNotBlank()
                }.getOrDefault(false)
            }
        ) {
            return direct
        }
        // Fall back to snapshots stored as match cards.
        return runCatching {
            (lotterySnapshotGson.fromJson(value, Array<MatchCardData>::class.java) ?: emptyArray())
                .map { it.toSportsMatchDto() }
        }.getOrDefault(emptyList())
    }

    private suspend fun persistLotterySnapshot(
        draws: List<DrawResult>? = null,
        sportsResults: List<SportsMatchDto>? = null,
    ) {
        // Nothing to write when neither list has entries. This avoids a load/save round trip.
        if (draws.isNullOrEmpty() && sportsResults.isNullOrEmpty()) return
        // Failures in load or save are swallowed, and the snapshot is simply not updated.
        runCatching {
            val existing = AppRuntime.firstScreenSnapshotRepository.load().snapshot
            val repository = AppRuntime.firstScreenSnapshotRepository
            val base = existing ?: AppFirstScreenSnapshot(updatedAt = System.currentTimeMillis())
            // An empty or null list keeps the previously stored JSON instead of erasing it. For
            // example, saving only draws leaves sportsJson untouched.
            val drawJson = draws?.takeIf { it.isNotEmpty() }?.let { lotterySnapshotGson.toJson(it) }
                ?: existing?.latestDrawJson
            val sportsJson = sportsResults?.takeIf { it.isNotEmpty() }?.let { lotterySnapshotGson.toJson(it) }
                ?: existing?.sportsJson
            repository.save(
                base.copy(
                    sportsJson = sportsJson,
                    latestDrawJson = drawJson,
                    updatedAt = System.currentTimeMillis(),
                )
            )
        }
    }

    private fun MatchCardData.toSportsMatchDto(): SportsMatchDto {
        val statusText = when (status) {
            // A scheduled match carries no status text.
            MatchStatus.SCHEDULE -> null
            MatchStatus.LIVE -> "live"
            MatchStatus.FINISHED -> "finished"
            MatchStatus.CONFIRMED -> "confirmed"
            MatchStatus.SETTLED -> "settled"
        }
        return SportsMatchDto(
            id,
            sport,
            league,
            league,
            competitionKey,
            round,
            businessDate,
            homeTeam,
            awayTeam,
            homeTeamLogoUrl,
            awayTeamLogoUrl,
            matchTime.replace(" ", "T"),
            saleStatus,
            status = statusText,
            isOfficialCompetition = isOfficialCompetition,
            multiSourceConfirmedCount = multiSourceConfirmedCount,
            resultConfirmedByTimeout = resultConfirmedByTimeout,
            confirmationMethod = confirmationMethod,
            homeScore = homeScore,
            awayScore = awayScore,
            schemeCount = schemeCount,
        )
    }
}
