package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dradetra.android.ui.lottery.LotteryUiState
import com.dradetra.shared.api.DradetraApiClient
import com.dradetra.shared.realtime.RealtimeTopic
import com.dradetra.shared.usecase.GetLotteryLatestUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class AppViewModel : ViewModel() {
    /**
     * A null job field means no such job is running. Each one is cleared after it is cancelled.
     */
    private var homeLoadJob: Job? = null
    private var lotteryDrawRefreshJob: Job? = null
    private var lotteryHomeJob: Job? = null
    private var lotteryPollingJob: Job? = null
    private var lotteryScreenBootstrapJob: Job? = null
    private var lotteryScreenVisible = false
    private var lotterySnapshotLoaded = false
    private var lotterySportsRefreshJob: Job? = null
    private var newsDetailLoadingId: String? = null
    private var sportsHomeJob: Job? = null
    internal var pendingSupportBody: String? = null
    internal var pendingSupportClientMessageId: String? = null
    private var realtimeRefreshJob: Job? = null
    private var realtimeSubscriptionJob: Job? = null
    private var schemeDetailLoadingId: String? = null
    private var supportLoadJob: Job? = null

    val sessionState: StateFlow<AppSessionUiModel> = AppRuntime.sessionState

    /**
     * Unknown keys are ignored and lenient parsing is on, so snapshot JSON with extra fields still
     * decodes.
     */
    private val snapshotJson = Json { ignoreUnknownKeys = true; isLenient = true }
    private val lotterySnapshotGson = Gson()

    internal val _homeState = MutableStateFlow<LoadState<HomeFeedUiModel>>(LoadState.Idle)
    val homeState: StateFlow<LoadState<HomeFeedUiModel>> = _homeState.asStateFlow()

    internal val _lotteryState = MutableStateFlow(LotteryUiState())
    val lotteryState: StateFlow<LotteryUiState> = _lotteryState.asStateFlow()

    internal val _schemeDetailState = MutableStateFlow<LoadState<SchemeDetailUiModel>>(LoadState.Idle)
    val schemeDetailState: StateFlow<LoadState<SchemeDetailUiModel>> = _schemeDetailState.asStateFlow()

    private val _newsDetailState = MutableStateFlow<LoadState<NewsDetailUiModel>>(LoadState.Idle)
    val newsDetailState: StateFlow<LoadState<NewsDetailUiModel>> = _newsDetailState.asStateFlow()

    private val _myState = MutableStateFlow<LoadState<MyPageUiModel>>(LoadState.Idle)
    val myState: StateFlow<LoadState<MyPageUiModel>> = _myState.asStateFlow()

    private val _myContentState = MutableStateFlow<LoadState<MyContentUiModel>>(LoadState.Idle)
    val myContentState: StateFlow<LoadState<MyContentUiModel>> = _myContentState.asStateFlow()

    private val _myFollowsState = MutableStateFlow<LoadState<MyFollowsUiModel>>(LoadState.Idle)
    val myFollowsState: StateFlow<LoadState<MyFollowsUiModel>> = _myFollowsState.asStateFlow()

    private val _myFollowsActionState = MutableStateFlow(MyFollowsActionUiState())
    val myFollowsActionState: StateFlow<MyFollowsActionUiState> = _myFollowsActionState.asStateFlow()

    internal val _myContentActionState = MutableStateFlow(MyContentActionUiState())
    val myContentActionState: StateFlow<MyContentActionUiState> = _myContentActionState.asStateFlow()

    private val _purchasedState = MutableStateFlow<LoadState<PurchasedPageUiModel>>(LoadState.Idle)
    val purchasedState: StateFlow<LoadState<PurchasedPageUiModel>> = _purchasedState.asStateFlow()

    private val _messagesState = MutableStateFlow<LoadState<MessagesPageUiModel>>(LoadState.Idle)
    val messagesState: StateFlow<LoadState<MessagesPageUiModel>> = _messagesState.asStateFlow()

    internal val _supportState = MutableStateFlow(SupportConversationUiState())
    val supportState: StateFlow<SupportConversationUiState> = _supportState.asStateFlow()

    private val _redBeanLedgerState = MutableStateFlow<LoadState<AssetLedgerUiModel.RedBean>>(LoadState.Idle)
    val redBeanLedgerState: StateFlow<LoadState<AssetLedgerUiModel.RedBean>> = _redBeanLedgerState.asStateFlow()

    internal val _alipayRechargeState = MutableStateFlow(AlipayRechargeUiState())
    val alipayRechargeState: StateFlow<AlipayRechargeUiState> = _alipayRechargeState.asStateFlow()

    private val _redDiamondLedgerState = MutableStateFlow<LoadState<AssetLedgerUiModel.RedDiamond>>(LoadState.Idle)
    val redDiamondLedgerState: StateFlow<LoadState<AssetLedgerUiModel.RedDiamond>> = _redDiamondLedgerState.asStateFlow()

    private val _revenueState = MutableStateFlow<LoadState<RevenuePageUiModel>>(LoadState.Idle)
    val revenueState: StateFlow<LoadState<RevenuePageUiModel>> = _revenueState.asStateFlow()

    private val _teamState = MutableStateFlow<LoadState<TeamPageUiModel>>(LoadState.Idle)
    val teamState: StateFlow<LoadState<TeamPageUiModel>> = _teamState.asStateFlow()

    private val _expertState = MutableStateFlow<LoadState<ExpertPageUiModel>>(LoadState.Idle)
    val expertState: StateFlow<LoadState<ExpertPageUiModel>> = _expertState.asStateFlow()

    private val _isUnlocking = MutableStateFlow(false)
    val isUnlocking: StateFlow<Boolean> = _isUnlocking.asStateFlow()

    internal val _unlockMessage = MutableStateFlow<String?>(null)
    val unlockMessage: StateFlow<String?> = _unlockMessage.asStateFlow()

    private val _unlockFlowState = MutableStateFlow<UnlockFlowState>(UnlockFlowState.Idle)
    val unlockFlowState: StateFlow<UnlockFlowState> = _unlockFlowState.asStateFlow()

    internal val _authState = MutableStateFlow<LoadState<AppSessionUiModel>>(LoadState.Idle)
    val authState: StateFlow<LoadState<AppSessionUiModel>> = _authState.asStateFlow()

    internal val _profileEditState = MutableStateFlow(ProfileEditUiState())
    val profileEditState: StateFlow<ProfileEditUiState> = _profileEditState.asStateFlow()

    private val _accountSecurityState = MutableStateFlow(AccountSecurityUiState())
    val accountSecurityState: StateFlow<AccountSecurityUiState> = _accountSecurityState.asStateFlow()

    private val _passwordRecoveryState = MutableStateFlow(PasswordRecoveryUiState())
    val passwordRecoveryState: StateFlow<PasswordRecoveryUiState> = _passwordRecoveryState.asStateFlow()

    private var pendingRealtimeTopics: Set<RealtimeTopic> = emptySet()
    private var favoritedSchemeIds: Set<String> = emptySet()
    private var isAppForeground = true

    /**
     * isAppForeground starts as true, so the subscription runs from construction and is not
     * waiting for a foreground signal.
     */
    init {
        startRealtimeSubscription()
    }

    /**
     * These read AppRuntime on every access rather than holding their own reference.
     */
    internal val api: DradetraApiClient get() = AppRuntime.apiClient
    internal val lotteryLatest: GetLotteryLatestUseCase get() = AppRuntime.lotteryLatestUseCase

    fun setAppForeground(active: Boolean) {
        // A repeated call with the same value does nothing, so the subscription is not started
        // twice.
        if (isAppForeground == active) return
        isAppForeground = active
        if (active) {
            startRealtimeSubscription()
            // The lottery refreshes and polling resume only if the lottery screen was marked
            // visible. Going to the background does not clear lotteryScreenVisible.
            if (lotteryScreenVisible) {
                refreshLotteryDraws(showIndicator = false)
                refreshLotterySportsResults(showIndicator = false)
                startLotteryPolling()
            }
        } else {
            realtimeSubscriptionJob?.cancel()
            realtimeSubscriptionJob = null
            realtimeRefreshJob?.cancel()
            realtimeRefreshJob = null
            // Queued topics are dropped together with their refresh job, so coming back to the
            // foreground starts with an empty queue.
            pendingRealtimeTopics = emptySet()
            lotteryPollingJob?.cancel()
            lotteryPollingJob = null
        }
    }

    /**
     * The feed is read before loadHome(forceRefresh = true) so the checks below use the feed as it
     * stood before this reload. Only a Success state counts; Idle or any other state skips the
     * lottery and sports reloads.
     */
    fun revalidateHomeState(schemeOnly: Boolean) {
        val cached = (_homeState.value as? LoadState.Success<HomeFeedUiModel>)?.value
        loadHome(forceRefresh = true)
        // A lottery section is reloaded only if it had items or was still loading, so a section
        // the user never opened stays untouched. Its last category and play selection are reused.
        if (cached != null && (cached.lotteryItems.isNotEmpty() || cached.lotteryLoading)) {
            loadLotteryHome(
                category = cached.lotteryCategory,
                playType = cached.lotteryPlayType,
                subPlayValue = cached.lotterySubPlayValue,
                subPlayTitleLabel = cached.lotterySubPlayTitleLabel,
                forceRefresh = true,
                schemeOnly = schemeOnly
            )
        }
        if (cached != null && (cached.sportsContentItems.isNotEmpty() || cached.sportsContentLoading)) {
            loadSportsHome(forceRefresh = true, schemeOnly = schemeOnly)
        }
    }

    fun revalidateSchemeDetail(id: String) {
        loadSchemeDetail(id, false, revalidate = true)
    }

    fun revalidateNewsDetail(id: String) {
        loadNewsDetail(id, forceRefresh = true, schemeOnly = true)
    }

    /** 打开彩票页：首次先读首屏快照，再刷新开奖与赛果；应用在前台时开始轮询。 */
    fun onLotteryScreenVisible() {
        lotteryScreenVisible = true
        when {
            // The snapshot is read once per ViewModel. While the bootstrap job runs, a repeat call
            // matches neither branch and only goes on to start polling.
            !lotterySnapshotLoaded && lotteryScreenBootstrapJob == null -> {
                lotteryScreenBootstrapJob = viewModelScope.launch {
                    // If the snapshot repository fails, the result is null, and the decoders then
                    // get null input.
                    val snap = runCatching {
                        AppRuntime.firstScreenSnapshotRepository
                            .load()
                            .snapshot
                    }.getOrNull()
                    val latestList = decodeLotteryDrawSnapshot(snap?.latestDrawJson)
                    val sportsSnap = decodeLotterySportsSnapshot(snap?.sportsJson)
                    // Snapshot draws are marked as cached until the live refresh replaces them.
                    _lotteryState.value = _lotteryState.value.copy(
                        draws = latestList.takeIf { it.isNotEmpty() }?.map { it.copy(isCached = true) } ?: _lotteryState.value.draws,
                        isLoading = latestList.isEmpty() && _lotteryState.value.draws.isEmpty(),
                        null,
                        sportsResults = sportsSnap.ifEmpty { _lotteryState.value.sportsResults },
                        sportsLoading = sportsSnap.isEmpty() && _lotteryState.value.sportsResults.isEmpty(),
                        null
                    )
                    // The flag is set before the live refresh starts, so later visits take the
                    // refresh branch. Clearing the job lets the null check above stay accurate.
                    lotterySnapshotLoaded = true
                    lotteryScreenBootstrapJob = null
                    refreshLotteryDraws(showIndicator = false)
                    refreshLotterySportsResults(showIndicator = false)
                }
            }
            lotterySnapshotLoaded -> {
                refreshLotteryDraws(showIndicator = false)
                refreshLotterySportsResults(showIndicator = false)
            }
        }
        // Polling never starts in the background. setAppForeground(true) starts it later if the
        // screen is still marked visible.
        if (isAppForeground) startLotteryPolling()
    }
}
