/*
 * Keeps the state of the app's screens in one ViewModel: most screens get a private or internal
 * MutableStateFlow with a read-only StateFlow view, and the session flow comes straight from
 * AppRuntime. Public methods check their input, set a loading or busy state, then launch a
 * coroutine in viewModelScope that calls the API client from AppRuntime and folds the Result into
 * LoadState or a screen-specific UI state. Job fields hold the current load of each channel, so a
 * newer request cancels the one it replaces. Realtime topics are collected into one debounced
 * refresh, and the lottery screen also polls on a clock-based schedule. Any auth failure goes
 * through handleUnauthorized, which can clear the session and reset user-bound states. Top-level
 * helpers below normalize query values, map errors to messages, merge sports feeds and adjust
 * favorite counts on cards.
 */
package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradetra.android.data.DrawResult
import com.dradetra.android.data.toDrawResult
import com.dradetra.android.ui.home.MatchCardData
import com.dradetra.android.ui.home.MatchStatus
import com.dradetra.android.ui.lottery.LotteryDetailUiState
import com.dradetra.android.ui.lottery.LotteryUiState
import com.dradetra.android.ui.lottery.lotteryDetailKey
import com.dradetra.shared.error.DradetraError.ApiError
import com.dradetra.shared.api.DradetraApiClient
import com.dradetra.shared.dto.AlipayAppPayOrderDto
import com.dradetra.shared.dto.ArchiveAuthorPostRequestDto
import com.dradetra.shared.dto.BindEmailRequestDto
import com.dradetra.shared.dto.ChangePasswordRequestDto
import com.dradetra.shared.dto.CreateAlipayAppPayOrderRequestDto
import com.dradetra.shared.dto.CreateAuthorSchemeRequestDto
import com.dradetra.shared.dto.CreateOrderRequestDto
import com.dradetra.shared.dto.CreateSupportTicketRequestDto
import com.dradetra.shared.dto.HomeFeedFacetsDto
import com.dradetra.shared.dto.HomeFeedPageDto
import com.dradetra.shared.dto.LoginByPhoneRequestDto
import com.dradetra.shared.dto.LoginUserSession
import com.dradetra.shared.dto.RegisterByPhoneRequestDto
import com.dradetra.shared.dto.RegistrationAgreementsDto
import com.dradetra.shared.dto.LotteryType
import com.dradetra.shared.dto.MobilePurchasedResultsDto
import com.dradetra.shared.dto.NoticeItemDto
import com.dradetra.shared.dto.OrderPaymentStatus
import com.dradetra.shared.dto.OrderStatus
import com.dradetra.shared.dto.OrderUnlockState
import com.dradetra.shared.dto.PayOrderRequestDto
import com.dradetra.shared.dto.RechargePackageDto
import com.dradetra.shared.dto.ResetPasswordRequestDto
import com.dradetra.shared.dto.SchemeCardDto
import com.dradetra.shared.dto.SchemeDetailDto
import com.dradetra.shared.dto.SendEmailVerificationCodeRequestDto
import com.dradetra.shared.dto.SendPasswordResetCodeRequestDto
import com.dradetra.shared.dto.SendSupportMessageRequestDto
import com.dradetra.shared.dto.SportsFeedDto
import com.dradetra.shared.dto.SportsMatchDto
import com.dradetra.shared.dto.SupportAttachmentInputDto
import com.dradetra.shared.dto.UpdateMeAvatarRequestDto
import com.dradetra.shared.dto.UpdateMeProfileRequestDto
import com.dradetra.shared.error.DradetraError
import com.dradetra.shared.error.sanitizeProductErrorMessage
import com.dradetra.shared.realtime.RealtimeEventStream
import com.dradetra.shared.realtime.RealtimeEventStreamFactory
import com.dradetra.shared.realtime.RealtimeTopic
import com.dradetra.shared.repository.AppFirstScreenSnapshot
import com.dradetra.shared.usecase.GetLotteryLatestUseCase
import com.google.gson.Gson
import java.time.LocalTime
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Caps imagePreloadHints in persistFirstScreenSnapshot at 12 ids, counted after non-numeric,
 * non-positive and repeated ids are dropped.
 */
private const val FIRST_SCREEN_SNAPSHOT_LIMIT = 12

/**
 * Holds every screen's state in one ViewModel. Coroutines run in viewModelScope and are cancelled
 * when the ViewModel is cleared. Results that arrive after the signed-in user changed are dropped.
 */
class AppViewModel : ViewModel() {
    /**
     * Current run of the first-screen loader; loadHome cancels it before starting another, and
     * cancelHomeChannelLoads cancels and clears it.
     */
    private var homeLoadJob: Job? = null
    /**
     * Draw refresh in flight; every refreshLotteryDraws call cancels it first, so only the newest
     * request writes draws.
     */
    private var lotteryDrawRefreshJob: Job? = null
    /**
     * First-page or next-page load for the lottery channel of the home feed; loadLotteryHome and
     * loadMoreLotteryHome cancel it before replacing it.
     */
    private var lotteryHomeJob: Job? = null
    /**
     * Clock-driven polling loop; it runs only while the app is in the foreground and the lottery
     * screen is visible.
     */
    private var lotteryPollingJob: Job? = null
    /**
     * Non-null only while the snapshot bootstrap runs, so a second onLotteryScreenVisible call
     * during that time starts no second bootstrap.
     */
    private var lotteryScreenBootstrapJob: Job? = null
    /**
     * Read by polling, foreground changes and realtime refreshes; draws and sports results are
     * refreshed from those paths only while this is true.
     */
    private var lotteryScreenVisible = false
    /**
     * Set once the first-screen snapshot has been read for the lottery screen; this class never
     * sets it back to false, so later visits skip straight to live refreshes.
     */
    private var lotterySnapshotLoaded = false
    /**
     * Sports-results refresh in flight, cancelled by the next refreshLotterySportsResults call.
     */
    private var lotterySportsRefreshJob: Job? = null
    /**
     * Normalized id of the newest news request; a response is applied only while this still holds
     * its own id.
     */
    private var newsDetailLoadingId: String? = null
    private var sportsHomeJob: Job? = null
    /**
     * Trimmed body of the last support message whose send has not succeeded; kept together with
     * pendingSupportClientMessageId and always cleared together with it.
     */
    internal var pendingSupportBody: String? = null
    /**
     * Client message id reused when the same body is sent again, set in sendSupportMessage and
     * cleared on success, on unambiguous failure, on draft change, logout and unauthorized.
     */
    internal var pendingSupportClientMessageId: String? = null
    /**
     * Debounce timer for realtime refreshes; each new topic cancels and restarts it.
     */
    private var realtimeRefreshJob: Job? = null
    /**
     * Collection of the realtime stream; startRealtimeSubscription starts a new one only while
     * this is null.
     */
    private var realtimeSubscriptionJob: Job? = null
    /**
     * Scheme id being loaded; together with a Loading state it stops a repeated request for the
     * same id.
     */
    private var schemeDetailLoadingId: String? = null
    /**
     * Support load in flight; cancelled on reload, logout and unauthorized.
     */
    private var supportLoadJob: Job? = null

    /**
     * Same flow object as AppRuntime.sessionState, so every AppRuntime.updateSession or
     * clearSession call shows up here without extra wiring.
     */
    val sessionState: StateFlow<AppSessionUiModel> = AppRuntime.sessionState

    /**
     * Decodes and encodes the home cards of the first-screen snapshot; unknown keys are ignored
     * and lenient parsing is on, so extra or loosely formatted fields do not make decoding fail.
     */
    private val snapshotJson = Json { ignoreUnknownKeys = true; isLenient = true }
    /**
     * Gson handles the lottery draw and sports snapshot sections, which are written by
     * persistLotterySnapshot in Gson's format rather than through kotlinx.serialization.
     */
    private val lotterySnapshotGson = Gson()

    /**
     * Internal rather than private so code outside the class in this module, such as the
     * first-screen loader that loadHome hands this view model to, can write the feed directly.
     */
    internal val _homeState = MutableStateFlow<LoadState<HomeFeedUiModel>>(LoadState.Idle)
    val homeState: StateFlow<LoadState<HomeFeedUiModel>> = _homeState.asStateFlow()

    /**
     * One aggregate state for the lottery screen: draws, sports results, their loading and error
     * fields, and per-draw detail states keyed by lotteryDetailKey.
     */
    internal val _lotteryState = MutableStateFlow(LotteryUiState())
    val lotteryState: StateFlow<LotteryUiState> = _lotteryState.asStateFlow()

    /**
     * Holds one scheme at a time; a Success here is also what toggleFollowScheme,
     * unlockCurrentScheme and the realtime refresh read as the current scheme.
     */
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

    /**
     * Internal so it can be reset from code outside the class; handleUnauthorized puts a
     * session-expired message into it.
     */
    internal val _myContentActionState = MutableStateFlow(MyContentActionUiState())
    val myContentActionState: StateFlow<MyContentActionUiState> = _myContentActionState.asStateFlow()

    private val _purchasedState = MutableStateFlow<LoadState<PurchasedPageUiModel>>(LoadState.Idle)
    val purchasedState: StateFlow<LoadState<PurchasedPageUiModel>> = _purchasedState.asStateFlow()

    private val _messagesState = MutableStateFlow<LoadState<MessagesPageUiModel>>(LoadState.Idle)
    val messagesState: StateFlow<LoadState<MessagesPageUiModel>> = _messagesState.asStateFlow()

    /**
     * Internal like the pending support fields, so helpers outside the class can read and reset
     * the support conversation.
     */
    internal val _supportState = MutableStateFlow(SupportConversationUiState())
    val supportState: StateFlow<SupportConversationUiState> = _supportState.asStateFlow()

    private val _redBeanLedgerState = MutableStateFlow<LoadState<AssetLedgerUiModel.RedBean>>(LoadState.Idle)
    val redBeanLedgerState: StateFlow<LoadState<AssetLedgerUiModel.RedBean>> = _redBeanLedgerState.asStateFlow()

    /**
     * Internal state of the recharge flow: packages, selection, active order and the flags that
     * drive launching and confirming payment.
     */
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

    /**
     * True from the start of unlockCurrentScheme's coroutine until its finally block, which blocks
     * a second unlock meanwhile.
     */
    private val _isUnlocking = MutableStateFlow(false)
    val isUnlocking: StateFlow<Boolean> = _isUnlocking.asStateFlow()

    /**
     * One-shot message for several actions (unlock, follow, favorite, expert admission, logout);
     * the screen clears it with consumeUnlockMessage.
     */
    internal val _unlockMessage = MutableStateFlow<String?>(null)
    val unlockMessage: StateFlow<String?> = _unlockMessage.asStateFlow()

    private val _unlockFlowState = MutableStateFlow<UnlockFlowState>(UnlockFlowState.Idle)
    val unlockFlowState: StateFlow<UnlockFlowState> = _unlockFlowState.asStateFlow()

    /**
     * Internal because runPhoneAuthentication, a top-level function, writes login and registration
     * results into it.
     */
    internal val _authState = MutableStateFlow<LoadState<AppSessionUiModel>>(LoadState.Idle)
    val authState: StateFlow<LoadState<AppSessionUiModel>> = _authState.asStateFlow()

    internal val _profileEditState = MutableStateFlow(ProfileEditUiState())
    val profileEditState: StateFlow<ProfileEditUiState> = _profileEditState.asStateFlow()

    private val _accountSecurityState = MutableStateFlow(AccountSecurityUiState())
    val accountSecurityState: StateFlow<AccountSecurityUiState> = _accountSecurityState.asStateFlow()

    private val _passwordRecoveryState = MutableStateFlow(PasswordRecoveryUiState())
    val passwordRecoveryState: StateFlow<PasswordRecoveryUiState> = _passwordRecoveryState.asStateFlow()

    /**
     * Topics received inside the current debounce window; scheduleRealtimeRefresh adds to it and
     * the timer empties it before refreshing.
     */
    private var pendingRealtimeTopics: Set<RealtimeTopic> = emptySet()
    /**
     * Ids favorited or unfavorited in this ViewModel's life, holding both the requested id and the
     * stable follow id; consulted when building a scheme detail and when neither detail nor home
     * card gives the current state.
     */
    private var favoritedSchemeIds: Set<String> = emptySet()
    /**
     * Starts as true so the subscription started from init is not refused by the foreground check
     * in startRealtimeSubscription.
     */
    private var isAppForeground = true

    /**
     * The realtime subscription starts as soon as the ViewModel is created, before any screen asks
     * for data.
     */
    init {
        startRealtimeSubscription()
    }

    /**
     * Read from AppRuntime on each access rather than stored in a field; lotteryLatest below
     * follows the same pattern.
     */
    internal val api: DradetraApiClient get() = AppRuntime.apiClient
    internal val lotteryLatest: GetLotteryLatestUseCase get() = AppRuntime.lotteryLatestUseCase

    // A new stream per subscription, so it carries the token of the session at that time.
    private val realtimeClient: RealtimeEventStream
        get() = RealtimeEventStreamFactory.create(AppRuntime.apiBaseUrl, AppRuntime.authToken)

    /**
     * Returns at once when the flag does not change, so repeated lifecycle calls neither restart
     * nor cancel work twice. Going to the foreground restarts the subscription and, with the
     * lottery screen shown, refreshes draws and sports quietly and resumes polling; going to the
     * background stops the subscription, any pending debounced refresh and polling.
     */
    fun setAppForeground(active: Boolean) {
        if (isAppForeground == active) return
        isAppForeground = active
        if (active) {
            startRealtimeSubscription()
            if (lotteryScreenVisible) {
                refreshLotteryDraws(showIndicator = false)
                refreshLotterySportsResults(showIndicator = false)
                startLotteryPolling()
            }
        } else {
            // The job is set to null as well as cancelled, since startRealtimeSubscription only
            // starts a new collection when the field is null.
            realtimeSubscriptionJob?.cancel()
            realtimeSubscriptionJob = null
            realtimeRefreshJob?.cancel()
            realtimeRefreshJob = null
            // Topics queued before the app went to the background are dropped, so they never
            // trigger a refresh after it returns.
            pendingRealtimeTopics = emptySet()
            lotteryPollingJob?.cancel()
            lotteryPollingJob = null
        }
    }

    /**
     * Forces the main feed to reload and reloads the lottery and sports channels only when they
     * were in use, judged by having items or a load in progress. The cached model is read before
     * loadHome, so the channel's category and play filters come from what the user was looking at.
     */
    fun revalidateHomeState(schemeOnly: Boolean) {
        val cached = (_homeState.value as? LoadState.Success<HomeFeedUiModel>)?.value
        loadHome(forceRefresh = true)
        // Example: a cached model with no lottery items and lotteryLoading false means the lottery
        // channel was never opened, so it is not reloaded; the schemeOnly argument replaces the
        // cached scheme-only flag.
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
        // Same rule for the sports channel; its category, play type and ranking fall back to the
        // loadSportsHome defaults rather than the cached ones.
        if (cached != null && (cached.sportsContentItems.isNotEmpty() || cached.sportsContentLoading)) {
            loadSportsHome(forceRefresh = true, schemeOnly = schemeOnly)
        }
    }

    /**
     * Forces a reload of the scheme with preserveExisting set. preserveSessionUserId is left null,
     * so the shown detail is kept during the reload only when AppRuntime.userId is also null; with
     * a signed-in user the state goes to Loading first.
     */
    fun revalidateSchemeDetail(id: String) {
        loadSchemeDetail(id, false, preserveExisting = true)
    }

    /**
     * Forces a network reload of the news item while keeping the shown item on screen and as the
     * fallback if the request fails.
     */
    fun revalidateNewsDetail(id: String) {
        loadNewsDetail(id, forceRefresh = true, preserveExisting = true)
    }

    /** 打开彩票页：首次先读首屏快照，再刷新开奖与赛果；应用在前台时开始轮询。 */
    fun onLotteryScreenVisible() {
        // Set first, because the refreshes and startLotteryPolling below check it.
        lotteryScreenVisible = true
        when {
            // The bootstrap runs only once and never twice at a time. When a bootstrap is already
            // running and no snapshot has loaded, neither branch matches and nothing is started,
            // since the running bootstrap will refresh when it ends.
            !lotterySnapshotLoaded && lotteryScreenBootstrapJob == null -> {
                lotteryScreenBootstrapJob = viewModelScope.launch {
                    // A failing snapshot repository gives null, which both decoders turn into
                    // empty lists, so the screen still falls through to live loading.
                    val snap = runCatching {
                        AppRuntime.firstScreenSnapshotRepository
                            .load()
                            .snapshot
                    }.getOrNull()
                    // Draws and sports come from separate sections of the same snapshot; either
                    // one can be present without the other.
                    val latestList = decodeLotteryDrawSnapshot(snap?.latestDrawJson)
                    val sportsSnap = decodeLotterySportsSnapshot(snap?.sportsJson)
                    // Snapshot draws are marked as cached until the live refresh replaces them.
                    _lotteryState.value = _lotteryState.value.copy(
                        draws = latestList.takeIf { it.isNotEmpty() }?.map { it.copy(isCachedSnapshot = true) } ?: _lotteryState.value.draws,
                        drawsLoading = latestList.isEmpty() && _lotteryState.value.draws.isEmpty(),
                        null,
                        sportsResults = sportsSnap.ifEmpty { _lotteryState.value.sportsResults },
                        sportsLoading = sportsSnap.isEmpty() && _lotteryState.value.sportsResults.isEmpty(),
                        null
                    )
                    // Marked as loaded before the live refreshes so a later visit takes the
                    // refresh-only branch even if these refreshes fail.
                    lotterySnapshotLoaded = true
                    // Clearing the job here lets the when above tell "never started" apart from
                    // "running".
                    lotteryScreenBootstrapJob = null
                    // Live data replaces the snapshot entries; with showIndicator false a spinner
                    // appears only when there is still nothing to show.
                    refreshLotteryDraws(showIndicator = false)
                    refreshLotterySportsResults(showIndicator = false)
                }
            }
            // On later visits the snapshot is not read again; the screen refreshes what it already
            // holds.
            lotterySnapshotLoaded -> {
                refreshLotteryDraws(showIndicator = false)
                refreshLotterySportsResults(showIndicator = false)
            }
        }
        // Polling may start while the bootstrap still runs; startLotteryPolling returns early if a
        // polling loop is already active.
        if (isAppForeground) startLotteryPolling()
    }

    /**
     * Leaving the screen stops polling only; refreshes already in flight still finish and write
     * their results.
     */
    fun onLotteryScreenHidden() {
        lotteryScreenVisible = false
        lotteryPollingJob?.cancel()
        lotteryPollingJob = null
    }

    /**
     * The public refresh always shows the loading indicator, unlike the silent refreshes started
     * by visibility, polling and realtime events.
     */
    fun refreshLotteryDraws() {
        refreshLotteryDraws(showIndicator = true)
    }

    /**
     * Cancels any earlier draw refresh so an older response cannot overwrite a newer one.
     * drawsLoading is true when the caller asks for the indicator or when no draws are shown yet,
     * so a silent refresh over existing draws shows no spinner.
     */
    private fun refreshLotteryDraws(showIndicator: Boolean) {
        lotteryDrawRefreshJob?.cancel()
        val currentState = _lotteryState.value
        _lotteryState.value = _lotteryState.value.copy(
            drawsLoading = showIndicator || currentState.draws.isEmpty(),
            drawsError = null,
        )
        lotteryDrawRefreshJob = viewModelScope.launch {
            // Types are fetched one after another in lotteryScreenTypes order; a failed type is
            // skipped by getOrNull. Example: six types with two failures give four draws, and
            // those four replace the whole current list.
            val nextDraws = lotteryScreenTypes.mapNotNull { type ->
                api.getLotteryLatest(type).getOrNull()?.toDrawResult()
            }
            // State is read again after the network calls, since other updates may have changed it
            // meanwhile.
            val latestState = _lotteryState.value
            _lotteryState.value = latestState.copy(
                draws = if (nextDraws.isNotEmpty()) nextDraws else latestState.draws,
                drawsLoading = false,
                drawsError = if (nextDraws.isEmpty() && latestState.draws.isEmpty()) "网络状态不稳定，请稍后再试。" else null,
            )
            // Only a non-empty result is written to the snapshot, so a complete failure leaves the
            // stored draws untouched.
            if (nextDraws.isNotEmpty()) persistLotterySnapshot(draws = nextDraws)
        }
    }

    fun refreshLotterySportsResults() {
        refreshLotterySportsResults(showIndicator = true)
    }

    /**
     * Same pattern as the draw refresh, but the football and basketball fetches run concurrently
     * with async. Each fetch's failure becomes null through getOrNull, so one sport can fail while
     * the other still fills the list.
     */
    private fun refreshLotterySportsResults(showIndicator: Boolean) {
        lotterySportsRefreshJob?.cancel()
        val currentState = _lotteryState.value
        _lotteryState.value = _lotteryState.value.copy(
            sportsLoading = showIndicator || currentState.sportsResults.isEmpty(),
            sportsError = null,
        )
        lotterySportsRefreshJob = viewModelScope.launch {
            val footballDeferred = async {
                fetchFootballResults()
            }
            val basketballDeferred = async {
                fetchBasketballResults()
            }
            // Both requests are already running, so awaiting them in order costs no extra time;
            // each await returns a Result whose items are combined below.
            val footballResult = footballDeferred.await().getOrNull()
            val basketballResult = basketballDeferred.await().getOrNull()
            // Newest start time first, with ties ordered by home team, capped at 60 entries across
            // both categories.
            val nextSportsResults = (footballResult?.items.orEmpty() + basketballResult?.items.orEmpty())
                .sortedWith(compareByDescending<SportsMatchDto> { it.startsAt }.thenBy { it.homeTeam })
                .take(60)
            // State is read after both awaits; an empty merged list keeps the current results and
            // reports an error only when nothing at all is shown.
            val latestState = _lotteryState.value
            _lotteryState.value = latestState.copy(
                sportsResults = if (nextSportsResults.isNotEmpty()) nextSportsResults else latestState.sportsResults,
                sportsLoading = false,
                sportsError = if (nextSportsResults.isEmpty() && latestState.sportsResults.isEmpty()) "网络状态不稳定，请稍后再试。" else null,
            )
            // Only a non-empty list is persisted, so the stored sports section survives failed
            // refreshes.
            if (nextSportsResults.isNotEmpty()) persistLotterySnapshot(sportsResults = nextSportsResults)
        }
    }

    /**
     * Loads the detail of one draw, keyed by lotteryDetailKey. A key that is already Loading or
     * Success is left alone, while a missing key or an Error starts a new load.
     */
    fun loadLotteryDetail(draw: DrawResult) {
        val key = draw.lotteryDetailKey()
        val currentState = _lotteryState.value.detailStates[key]
        val shouldLoad = currentState !is LotteryDetailUiState.Success &&
            currentState !is LotteryDetailUiState.Loading
        if (!shouldLoad) return
        // The key is marked Loading before launching, so a second call for the same draw returns
        // at the shouldLoad check.
        _lotteryState.value = _lotteryState.value.copy(
            detailStates = _lotteryState.value.detailStates + (key to LotteryDetailUiState.Loading),
        )
        viewModelScope.launch {
            // The work is done by a module-level loadLotteryDetail that takes this view model and
            // the key, and is expected to write the key's final state.
            loadLotteryDetail(this@AppViewModel, draw, key)
        }
    }

    /**
     * Without forceRefresh an already loaded feed is kept and no request is made. The current
     * feed, possibly null, is handed to the loader so a refresh can start from what is on screen.
     */
    fun loadHome(forceRefresh: Boolean = false) {
        val currentFeed = (_homeState.value as? LoadState.Success)?.value
        if (!forceRefresh && currentFeed != null) {
            return
        }

        // A new load cancels the previous one, so only the most recent request can finish and
        // update the home state.
        homeLoadJob?.cancel()
        homeLoadJob = viewModelScope.launch {
            // The first-screen loader: snapshot, feed, latest draws and sports, in that order.
            this.loadHome(this@AppViewModel, currentFeed, forceRefresh)
        }
    }

    /**
     * Stops the main feed and both channel loads. The loading flags are cleared afterwards because
     * cancelled jobs never reach their own update, which would leave the channels showing a
     * spinner.
     */
    fun cancelHomeChannelLoads() {
        homeLoadJob?.cancel()
        lotteryHomeJob?.cancel()
        sportsHomeJob?.cancel()
        homeLoadJob = null
        lotteryHomeJob = null
        sportsHomeJob = null
        updateHomeSuccess {
            it.copy(
                lotteryLoading = false,
                sportsContentLoading = false,
            )
        }
    }

    /**
     * Refuses to start in the background or while a collection is running. Once started,
     * collection lasts until the job is cancelled or the stream ends.
     */
    private fun startRealtimeSubscription() {
        if (!isAppForeground || realtimeSubscriptionJob != null) {
            return
        }
        // These four topics are the only ones refreshForRealtimeTopics reacts to.
        val topics = setOf(
            RealtimeTopic.LotteryLatestChanged,
            RealtimeTopic.SportsScoreChanged,
            RealtimeTopic.SportsResultConfirmed,
            RealtimeTopic.NoticePublished,
        )
        realtimeSubscriptionJob = viewModelScope.launch {
            // Every event only schedules a refresh, so a burst of events turns into one set of
            // requests.
            realtimeClient.collectTopics(topics = topics) { topic ->
                scheduleRealtimeRefresh(topic)
            }
        }
    }

    /**
     * Debounces events: each topic is added to the pending set, the running timer is cancelled and
     * a new 800 ms wait starts. Example: LotteryLatestChanged at 0 ms and SportsScoreChanged at
     * 500 ms lead to a single refresh at about 1300 ms with both topics.
     */
    private fun scheduleRealtimeRefresh(topic: RealtimeTopic) {
        // Events delivered after the app went to the background are ignored rather than queued.
        if (!isAppForeground) {
            return
        }
        pendingRealtimeTopics = pendingRealtimeTopics + topic
        realtimeRefreshJob?.cancel()
        // Collect topics arriving within a short window into a single refresh.
        realtimeRefreshJob = viewModelScope.launch {
            delay(800)
            // The set is copied and emptied before refreshing, so topics arriving during the
            // refresh start a new window instead of being lost.
            val topics = pendingRealtimeTopics
            pendingRealtimeTopics = emptySet()
            refreshForRealtimeTopics(topics)
        }
    }

    /**
     * Turns a set of topics into targeted reloads. Each of the four subscribed topics reloads the
     * main feed, so any non-empty set from the subscription does that.
     */
    private fun refreshForRealtimeTopics(topics: Set<RealtimeTopic>) {
        if (topics.isEmpty()) return
        if (topics.contains(RealtimeTopic.LotteryLatestChanged) ||
            topics.contains(RealtimeTopic.SportsScoreChanged) ||
            topics.contains(RealtimeTopic.SportsResultConfirmed) ||
            topics.contains(RealtimeTopic.NoticePublished)
        ) {
            loadHome(forceRefresh = true)
        }
        // Draws and sports results are refreshed only when the lottery screen is shown; otherwise
        // they wait for the next visit.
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
        // A confirmed result can change settlement and balances, so the open scheme is reloaded
        // while keeping its content on screen for the current user. The my, purchased and messages
        // pages reload only if they were loaded before.
        if (topics.contains(RealtimeTopic.SportsResultConfirmed)) {
            val selectedId = (_schemeDetailState.value as? LoadState.Success)?.value?.detail?.id
            if (!selectedId.isNullOrBlank()) {
                loadSchemeDetail(selectedId, useCached = false, preserveExisting = true, preserveSessionUserId = AppRuntime.userId)
            }
            if (_myState.value is LoadState.Success<*>) loadMy(forceRefresh = true)
            if (_purchasedState.value is LoadState.Success<*>) loadPurchased(forceRefresh = true)
            if (_messagesState.value is LoadState.Success<*>) loadMessages(forceRefresh = true)
        }
    }

    /**
     * Applies a change only when home is in Success; in any other state the call does nothing,
     * which is how late results are dropped after the feed has left Success.
     */
    internal fun updateHomeSuccess(transform: (HomeFeedUiModel) -> HomeFeedUiModel) {
        val current = (_homeState.value as? LoadState.Success)?.value ?: return
        _homeState.value = LoadState.Success(transform(current))
    }

    /**
     * Puts the newest items first and keeps the first copy of each id. Example: newest [B, C] and
     * existing [A, B] give [B, C, A].
     */
    internal fun mergeFeedItems(newest: List<SchemeCardDto>, existing: List<SchemeCardDto>): List<SchemeCardDto> {
        val seen = linkedSetOf<String>()
        return (newest + existing).filter { seen.add(it.id) }
    }

    // ---- 彩票开奖轮询 ----

    private fun startLotteryPolling() {
        // Polling needs both the foreground and the visible lottery screen; setAppForeground and
        // onLotteryScreenVisible call this again when either becomes true.
        if (!isAppForeground || !lotteryScreenVisible) return
        // A loop that is still active is reused rather than replaced.
        if (lotteryPollingJob?.isActive == true) return

        lotteryPollingJob = viewModelScope.launch {
            // Starts at launch time, so the first sports refresh from this loop comes at least
            // five minutes later.
            var lastSportsCheck = System.currentTimeMillis()
            while (isActive) {
                val now = LocalTime.now()
                // The busy window runs from 21:10 to 22:40 device-local time, both ends included.
                val isConcentrated = !now.isBefore(LocalTime.of(21, 10)) &&
                        !now.isAfter(LocalTime.of(22, 40))
                // Waits 30 seconds inside the busy window and 5 minutes outside it.
                val drawInterval = if (isConcentrated) 30_000L else 300_000L
                delay(drawInterval)

                // The time is checked again after the wait, and draws are refreshed only inside
                // the window. Example: at 21:08 the wait is 300 s, waking at 21:13 inside the
                // window, so draws refresh; a wake at 14:05 refreshes no draws.
                val nowAgain = LocalTime.now()
                if (!nowAgain.isBefore(LocalTime.of(21, 10)) &&
                    !nowAgain.isAfter(LocalTime.of(22, 40))
                ) {
                    refreshLotteryDraws(showIndicator = false)
                }

                // Sports results refresh when at least five minutes of wall-clock time have passed
                // since the last one. Inside the window the 30 s ticks check this often; outside
                // it each 5 minute tick usually qualifies.
                val nowMs = System.currentTimeMillis()
                if (nowMs - lastSportsCheck >= 5L * 60 * 1000L) {
                    refreshLotterySportsResults(showIndicator = false)
                    lastSportsCheck = nowMs
                }
            }
        }
    }

    // ---- 快照持久化 ----

    private fun decodeLotteryDrawSnapshot(value: String?): List<DrawResult> {
        // Blank input gives an empty list; malformed JSON is caught by runCatching, and a JSON
        // null, which Gson returns as null, becomes an empty array.
        if (value.isNullOrBlank()) return emptyList()
        return runCatching {
            (lotterySnapshotGson.fromJson(value, Array<DrawResult>::class.java) ?: emptyArray()).toList()
        }.getOrDefault(emptyList())
    }

    /**
     * Accepts two stored formats. The direct SportsMatchDto array is used only when every entry
     * has a non-blank id, both teams and a start time; otherwise the same JSON is read as
     * MatchCardData and converted.
     */
    private fun decodeLotterySportsSnapshot(value: String?): List<SportsMatchDto> {
        if (value.isNullOrBlank()) return emptyList()
        val direct = runCatching {
            (lotterySnapshotGson.fromJson(value, Array<SportsMatchDto>::class.java) ?: emptyArray()).toList()
        }.getOrDefault(emptyList())
        // Gson can leave Kotlin non-null fields unset, so each field check is wrapped in
        // runCatching and an entry that throws counts as invalid.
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

    /**
     * Read-modify-write of the shared first-screen snapshot: a non-empty list replaces its own
     * JSON section, the other section and all other fields are kept, and refreshedAtMillis is set
     * to now. Any failure in reading or saving is swallowed.
     */
    private suspend fun persistLotterySnapshot(
        draws: List<DrawResult>? = null,
        sportsResults: List<SportsMatchDto>? = null,
    ) {
        // Nothing is written unless at least one list has entries.
        if (draws.isNullOrEmpty() && sportsResults.isNullOrEmpty()) return
        runCatching {
            val existing = AppRuntime.firstScreenSnapshotRepository.load().snapshot
            val repository = AppRuntime.firstScreenSnapshotRepository
            // With no stored snapshot, a fresh one is created so the first successful refresh
            // still gets saved.
            val base = existing ?: AppFirstScreenSnapshot(refreshedAtMillis = System.currentTimeMillis())
            val drawJson = draws?.takeIf { it.isNotEmpty() }?.let { lotterySnapshotGson.toJson(it) }
                ?: existing?.latestDrawJson
            val sportsJson = sportsResults?.takeIf { it.isNotEmpty() }?.let { lotterySnapshotGson.toJson(it) }
                ?: existing?.sportsJson
            repository.save(
                base.copy(
                    sportsJson = sportsJson,
                    latestDrawJson = drawJson,
                    refreshedAtMillis = System.currentTimeMillis(),
                )
            )
        }
    }

    /**
     * Converts a stored match card back into the DTO used by the lottery screen. The status
     * becomes the resultState string, with SCHEDULE mapped to null.
     */
    private fun MatchCardData.toSportsMatchDto(): SportsMatchDto {
        val statusText = when (status) {
            MatchStatus.SCHEDULE -> null
            MatchStatus.LIVE -> "live"
            MatchStatus.FINISHED -> "finished"
            MatchStatus.CONFIRMED -> "confirmed"
            MatchStatus.SETTLED -> "settled"
        }
        // Arguments up to saleStatus are positional, so their order must follow the SportsMatchDto
        // constructor; league is passed for two parameters in a row.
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
            resultState = statusText,
            isOfficialCompetition = isOfficialCompetition,
            multiSourceConfirmedCount = multiSourceConfirmedCount,
            resultConfirmedByTimeout = resultConfirmedByTimeout,
            confirmationMethod = confirmationMethod,
            homeScore = homeScore,
            awayScore = awayScore,
            schemeCount = schemeCount,
        )
    }

    /**
     * Returns null when the snapshot has no home section, the JSON cannot be decoded, or it
     * decodes to an empty list, so callers treat each of those cases as having no usable snapshot.
     */
    internal fun decodeHomeSnapshot(snapshot: AppFirstScreenSnapshot): HomeFeedUiModel? {
        val homeJson = snapshot.homeJson ?: return null
        val items = runCatching {
            snapshotJson.decodeFromString(
                ListSerializer(SchemeCardDto.serializer()),
                homeJson,
            )
        }.getOrNull() ?: return null
        if (items.isEmpty()) return null
        return HomeFeedUiModel(items = items)
    }

    /**
     * Saves the shown feed cards as the home section of the first-screen snapshot; it does nothing
     * unless home is in Success with at least one card or if encoding fails.
     */
    internal suspend fun persistFirstScreenSnapshot() {
        val currentHome = (_homeState.value as? LoadState.Success<HomeFeedUiModel>)?.value ?: return
        val homeItems = currentHome.items.takeIf { it.isNotEmpty() } ?: return
        val home = runCatching { snapshotJson.encodeToString(ListSerializer(SchemeCardDto.serializer()), homeItems) }.getOrNull() ?: return
        // Hints are the card ids that parse as positive longs, kept in feed order, without repeats
        // and at most 12. Example: ids "12", "abc", "0", "12", "7" give ["12", "7"].
        val hints = homeItems.asSequence()
            .flatMap { item ->
                listOfNotNull(item.id.toLongOrNull())
            }
            .filter { it > 0 }
            .map { it.toString() }
            .distinct()
            .take(FIRST_SCREEN_SNAPSHOT_LIMIT)
            .toList()
        // Keep the other cached sections and only replace the home part.
        runCatching {
            // The current snapshot is read just before saving so the other sections written
            // elsewhere are carried over.
            val current = AppRuntime.firstScreenSnapshotRepository.load().snapshot
            AppRuntime.firstScreenSnapshotRepository.save(
                AppFirstScreenSnapshot(
                    homeJson = home,
                    lotteryJson = current?.lotteryJson,
                    sportsJson = current?.sportsJson,
                    schemesJson = current?.schemesJson,
                    latestDrawJson = current?.latestDrawJson,
                    runtimeConfigJson = current?.runtimeConfigJson,
                    imagePreloadHints = hints,
                    refreshedAtMillis = System.currentTimeMillis(),
                ),
            )
        }
    }

    /**
     * Loads the first page of the home lottery channel. All filters are normalized first, and the
     * result is compared with the shown query to decide between skipping, refreshing in place and
     * starting over.
     */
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
            // Blank values and "全部" both mean no filter and are stored as null; the two lines
            // below apply the same rule.
            val nextPlayType = playType?.trim()?.takeIf { it.isNotBlank() && it != "全部" }
            val nextSubPlayValue = subPlayValue?.trim()?.takeIf { it.isNotBlank() && it != "全部" }
            val nextSubPlayTitleLabel = subPlayTitleLabel?.trim()?.takeIf { it.isNotBlank() && it != "全部" }
            val nextRanking = normalizeSchemeRanking(ranking)
            val nextRankingWindow = normalizeSchemeRankingWindow(rankingWindow)
            val currentSuccess = _homeState.value as? LoadState.Success<HomeFeedUiModel>
            val currentHome = currentSuccess?.value
            // The query counts as the same only when every normalized filter, the ranking, the
            // ranking window and the scheme-only flag match.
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
            // Without forceRefresh, a query that is already loaded or still loading is not
            // requested again.
            if (!forceRefresh && sameQuery && !currentHome?.lotteryItems.isNullOrEmpty()) return
            if (!forceRefresh && sameQuery && currentHome?.lotteryLoading == true) return

            // If home is not in Success yet, an empty model is used, so the lottery channel can
            // load before the main feed arrives.
            val baseHome = currentHome ?: HomeFeedUiModel(items = emptyList())
            // A changed query clears the shown items and paging at once; the same query keeps its
            // items and, when kept for a refresh, its cursor and hasMore.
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
                    lotteryAppending = false,
                    lotteryError = null,
                    lotteryAppendError = null,
                    lotterySchemeOnly = schemeOnly,
                    lotteryRanking = nextRanking,
                    lotteryRankingWindow = nextRankingWindow,
                ),
            )
            // Cancels any earlier first-page or next-page load for this channel before the new
            // request starts.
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
                // The transform drops the page when the query changed while it was loading, so a
                // slow response for an old filter cannot replace a newer one.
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

    /**
     * Loads the next lottery page. It returns when a first-page load or another append is running,
     * when no more pages exist, or when the cursor is missing or blank.
     */
    fun loadMoreLotteryHome() {
        val current = (_homeState.value as? LoadState.Success)?.value ?: return
        if (current.lotteryLoading || !current.lotteryHasMore || current.lotteryAppending) return
        val requestCursor = current.lotteryNextCursor?.takeIf { value -> value.isNotBlank() } ?: return
        // Unlike the sports and main feed appends, the cursor is left in place, because the check
        // below compares it to tell whether paging moved on.
        _homeState.value = LoadState.Success(
            current.copy(
                lotteryAppending = true,
                lotteryError = null,
            ),
        )
        lotteryHomeJob?.cancel()
        lotteryHomeJob = viewModelScope.launch {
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
            // The page is applied only while the category and cursor are unchanged and the append
            // flag is still set; a reload or query change in between clears one of them.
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
                            val existingIds = currentHome.lotteryItems.map { it.id }.toSet()
                            if (page.items.any { item -> item.id in existingIds }) {
                                currentHome.copy(
                                    lotteryLoading = false,
                                    lotteryAppending = false,
                                    lotteryNextCursor = null,
                                    lotteryHasMore = false,
                                    lotteryAppendError = "彩种牛人列表返回重复数据，请稍后重试",
                                )
                            } else {
                                currentHome.copy(
                                    lotteryItems = currentHome.lotteryItems + page.items,
                                    lotteryLoading = false,
                                    lotteryAppending = false,
                                    lotteryNextCursor = page.nextCursor,
                                    lotteryHasMore = page.hasMore,
                                    lotteryAppendError = null,
                                )
                            }
                        },
                        onFailure = { error ->
                            currentHome.copy(
                                lotteryLoading = false,
                                lotteryAppending = false,
                                lotteryAppendError = error.message ?: "加载彩种牛人失败",
                            )
                        },
                    )
                }
            }
        }
    }

    /**
     * Fetches one page of the lottery feed. For scheme-only queries an empty page that still has a
     * next cursor is skipped and the next cursor requested, for at most 64 requests; any request
     * error is returned at once.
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
        // A non-blank starting cursor is recorded, so a server that returns it again ends paging
        // instead of looping.
        cursor?.takeIf { value -> value.isNotBlank() }?.let { value -> seenCursors.add(value) }
        // Scheme-only pages may come back empty while more pages remain; skip ahead until a
        // non-empty page, a repeated cursor or the attempt limit is reached.
        repeat(64) {
            var page = api.getHomeFeed(
                category = category,
                limit = 30,
                cursor = requestCursor,
                contentType = if (schemeOnly) "scheme" else null,
                playType = playType,
                subPlayValue = subPlayValue,
                subPlayTitleLabel = subPlayTitleLabel,
                ranking = if (schemeOnly) ranking else null,
                rankingWindow = if (schemeOnly) rankingWindow else null,
            ).getOrElse { error -> return Result.failure(error) }
            // Facets from the first page that carries them are kept and copied onto later pages
            // that come back without facets. Example: an empty first page with facets, then a page
            // with items and no facets, returns the items with the first page's facets.
            facets = facets ?: page.facets
            if (page.facets == null && facets != null) {
                page = page.copy(facets = facets)
            }
            // Any page is returned as it is for a mixed feed, or when it has items, has no more
            // pages, or has no usable next cursor.
            if (!schemeOnly || page.items.isNotEmpty() || !page.hasMore || page.nextCursor.isNullOrBlank()) {
                return Result.success(page)
            }
            val nextCursor = page.nextCursor ?: return Result.success(page.copy(hasMore = false))
            // A cursor seen before ends paging: the empty page is returned with no cursor and
            // hasMore false.
            if (!seenCursors.add(nextCursor)) {
                return Result.success(page.copy(nextCursor = null, hasMore = false))
            }
            requestCursor = nextCursor
        }
        // Reached only after 64 consecutive empty scheme-only pages, each with a new cursor.
        return Result.failure(IllegalStateException("方案分页连续空页超过安全上限"))
    }

    /**
     * Loads the first page of the home sports channel with a single request; empty scheme-only
     * pages are not skipped here. Blank values, "全部玩法" and "全部" all mean no play-type filter.
     */
    fun loadSportsHome(
        forceRefresh: Boolean = false,
        schemeOnly: Boolean = false,
        category: String = "sports",
        playType: String? = null,
        ranking: String = "all",
        rankingWindow: String = "d30",
    ) {
        val normalizedCategory = normalizeSportsFeedCategory(category)
        val normalizedPlayType = playType?.trim()
            ?.takeIf { value -> value.isNotBlank() && value != "全部玩法" && value != "全部" }
        val normalizedRanking = normalizeSchemeRanking(ranking)
        val normalizedRankingWindow = normalizeSchemeRankingWindow(rankingWindow)
        val current = (_homeState.value as? LoadState.Success)?.value
        // With no loaded home, the first comparison is null against a Boolean, so sameQuery is
        // false and the load always runs.
        val sameQuery = current?.sportsContentSchemeOnly == schemeOnly &&
            current.sportsContentCategory == normalizedCategory &&
            current.sportsContentPlayType == normalizedPlayType &&
            current.sportsContentRanking == normalizedRanking &&
            current.sportsContentRankingWindow == normalizedRankingWindow
        // A forced refresh of the same query keeps the shown cursor and hasMore until the new page
        // arrives; any other load starts paging from scratch.
        val keepCurrentWindow = forceRefresh && sameQuery && current?.sportsContentItems?.isNotEmpty() == true
        if (!forceRefresh && sameQuery && (current?.sportsContentItems?.isNotEmpty() == true || current?.sportsContentLoading == true)) return
        val template = current ?: HomeFeedUiModel(items = emptyList())
        _homeState.value = LoadState.Success(
            template.copy(
                sportsContentItems = if (sameQuery) template.sportsContentItems else emptyList(),
                sportsContentNextCursor = if (keepCurrentWindow) template.sportsContentNextCursor else null,
                sportsContentHasMore = keepCurrentWindow && template.sportsContentHasMore,
                sportsContentLoading = true,
                sportsContentAppending = false,
                sportsContentError = null,
                sportsContentSchemeOnly = schemeOnly,
                sportsContentCategory = normalizedCategory,
                sportsContentPlayType = normalizedPlayType,
                sportsContentRanking = normalizedRanking,
                sportsContentRankingWindow = normalizedRankingWindow,
            ),
        )
        // Cancelling the previous job is what keeps an older request from writing over a newer
        // query, since the result below is applied without comparing queries.
        sportsHomeJob?.cancel()
        sportsHomeJob = viewModelScope.launch {
            val result = api.getHomeFeed(
                category = normalizedCategory,
                limit = 30,
                contentType = if (schemeOnly) "scheme" else null,
                playType = normalizedPlayType,
                ranking = if (schemeOnly) normalizedRanking else null,
                rankingWindow = if (schemeOnly) normalizedRankingWindow else null,
            )
            // On failure the items are kept only when refreshing the same non-empty query;
            // otherwise the channel ends empty with paging cleared.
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

    /**
     * Loads a news item by id; a "notice-" prefix is removed and the rest must parse to a positive
     * long, otherwise the state becomes an error. Example: "notice-42" loads notice 42, while
     * "notice-0" or "abc" show the error.
     */
    fun loadNewsDetail(
        newsId: String,
        cachedItem: SchemeCardDto? = null,
        forceRefresh: Boolean = false,
        preserveExisting: Boolean = false
    ) {
        val normalizedId = newsId.trim().removePrefix("notice-")
        val noticeId = normalizedId.toLongOrNull()?.takeIf { it > 0L } ?: run {
            _newsDetailState.value = LoadState.Error("暂时打不开资讯")
            return
        }
        val current = _newsDetailState.value as? LoadState.Success<NewsDetailUiModel>
        // Without forceRefresh the same notice already in Success is kept and no request is made.
        if (!forceRefresh && current?.value?.notice?.id == noticeId) return
        // Unless the shown item is being preserved, the cached feed card is shown at once as a
        // Success, or Loading when no card was passed.
        if (!(preserveExisting && current?.value?.notice?.id == noticeId)) {
            _newsDetailState.value = cachedItem
                ?.toNewsDetailUiModel(noticeId)
                ?.let { LoadState.Success(it) }
                ?: LoadState.Loading
        }
        // Recorded before launching so the response check below can recognise a newer request for
        // a different id.
        newsDetailLoadingId = normalizedId
        viewModelScope.launch {
            val result = api.getNotice(noticeId)
            // A newer request has taken over; drop this response.
            if (newsDetailLoadingId != normalizedId) return@launch
            // On success the server notice is shown with view count and tags from the cached card,
            // 0 and empty without one. On failure the fallback order is the preserved item, then
            // the cached card, then an error message.
            _newsDetailState.value = result.fold(
                onSuccess = { detail ->
                    LoadState.Success(
                        NewsDetailUiModel(
                            notice = detail,
                            viewCount = cachedItem?.viewCount ?: 0,
                            tags = cachedItem?.tags.orEmpty()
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
            // Cleared only by the request that still owns the id, since any other response
            // returned earlier.
            newsDetailLoadingId = null
        }
    }

    /**
     * Loads the next sports page. The cursor is cleared while appending, so a second call finds
     * none and returns; on failure the old cursor is put back so the user can try again.
     */
    fun loadMoreSportsHome() {
        val current = (_homeState.value as? LoadState.Success<HomeFeedUiModel>)?.value ?: return
        if (current.sportsContentLoading || !current.sportsContentHasMore || current.sportsContentAppending) return
        val cursor = current.sportsContentNextCursor?.takeIf { it.isNotBlank() } ?: return
        _homeState.value = LoadState.Success(
            current.copy(
                sportsContentAppending = true,
                sportsContentNextCursor = null,
            )
        )
        sportsHomeJob?.cancel()
        sportsHomeJob = viewModelScope.launch {
            val result = api.getHomeFeed(
                category = current.sportsContentCategory,
                limit = 30,
                cursor = cursor,
                contentType = if (current.sportsContentSchemeOnly) "scheme" else null,
                playType = current.sportsContentPlayType,
                ranking = current.sportsContentRanking.takeIf { current.sportsContentSchemeOnly },
                rankingWindow = current.sportsContentRankingWindow.takeIf { current.sportsContentSchemeOnly },
            )
            updateHomeSuccess { latest ->
                result.fold(
                    onSuccess = { response ->
                        latest.copy(
                            sportsContentItems = (latest.sportsContentItems + response.items).distinctBy { item -> item.id },
                            sportsContentHasMore = response.hasMore,
                            sportsContentNextCursor = response.nextCursor,
                            sportsContentAppending = false,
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

    /**
     * Loads the next page of the main feed with the same cursor handling as the sports append.
     * This launch is not kept in homeLoadJob, so loadHome and cancelHomeChannelLoads do not cancel
     * it.
     */
    fun loadMoreHome() {
        val current = when (val state = _homeState.value) {
            is LoadState.Success -> state.value ?: return
            else -> return
        }
        if (!current.hasMore || current.isAppending) return
        val cursor = current.nextCursor?.takeIf { it.isNotBlank() } ?: return
        _homeState.value = LoadState.Success(current.copy(isAppending = true, nextCursor = null))
        viewModelScope.launch {
            // The positional arguments are a null category, a page size of 30 and the cursor.
            val result = api.getHomeFeed(null, 30, cursor)
            // Cards repeated across page boundaries are dropped.
            updateHomeSuccess { latest ->
                result.fold(
                    onSuccess = { response ->
                        latest.copy(
                            items = (latest.items + response.items).distinctBy { it.id },
                            isAppending = false,
                            hasMore = response.hasMore,
                            nextCursor = response.nextCursor,
                        )
                    },
                    onFailure = { latest.copy(isAppending = false, nextCursor = latest.nextCursor ?: cursor) }
                )
            }
        }
    }

    /**
     * Loads a scheme's detail and author; every exit clears schemeDetailLoadingId when it still
     * holds this id. Results are discarded when the signed-in user changed during any of the
     * requests.
     */
    fun loadSchemeDetail(
        id: String,
        useCached: Boolean = true,
        allowAnonymousRetry: Boolean = true,
        preserveExisting: Boolean = false,
        preserveSessionUserId: String? = null
    ) {
        val safeId = id.trim()
        // Blank ids are ignored without changing any state.
        if (safeId.isBlank()) return
        // The user at call time; each stage below compares it with AppRuntime.userId to detect a
        // sign-in, sign-out or account switch.
        val sessionUserId = AppRuntime.userId
        val current = (_schemeDetailState.value as? LoadState.Success)?.value
        // Keep the shown detail while reloading the same scheme for the same session.
        val canPreserveExisting = preserveExisting &&
            current?.detail?.id == safeId &&
            AppRuntime.userId == preserveSessionUserId
        // With useCached, the same scheme already shown in Success is kept and nothing is
        // requested.
        if (useCached && current?.detail?.id == safeId) return
        // A second request for the same id is blocked only while the state is Loading; a
        // preserving reload keeps Success and is not blocked.
        if (schemeDetailLoadingId == safeId && _schemeDetailState.value is LoadState.Loading) return
        schemeDetailLoadingId = safeId
        if (!canPreserveExisting) {
            _schemeDetailState.value = LoadState.Loading
        }

        viewModelScope.launch {
            val schemeResult = api.getSchemeDetail(safeId, sessionUserId)
            schemeResult.onFailure { error ->
                // The session changed while loading; drop the result.
                if (AppRuntime.userId != sessionUserId) {
                    if (schemeDetailLoadingId == safeId) {
                        schemeDetailLoadingId = null
                    }
                    return@launch
                }
                // handleUnauthorized resets the session-bound states first, then the callback
                // retries once with allowAnonymousRetry false. A second unauthorized result sets
                // Idle, unless the shown detail is being preserved.
                if (handleUnauthorized(error) {
                        if (allowAnonymousRetry) {
                            loadSchemeDetail(
                                safeId,
                                useCached = false,
                                allowAnonymousRetry = false,
                                preserveExisting = preserveExisting,
                                preserveSessionUserId = preserveSessionUserId
                            )
                        } else if (!canPreserveExisting) {
                            _schemeDetailState.value = LoadState.Idle
                        }
                    }
                ) {
                    if (schemeDetailLoadingId == safeId) {
                        schemeDetailLoadingId = null
                    }
                    return@launch
                }
                // Other errors show an error state only when nothing is being preserved, so a
                // failed background reload leaves the shown detail in place.
                if (!canPreserveExisting && AppRuntime.userId == sessionUserId) {
                    _schemeDetailState.value = LoadState.Error(error.toUiMessage())
                }
                if (schemeDetailLoadingId == safeId) {
                    schemeDetailLoadingId = null
                }
                return@launch
            }
            if (AppRuntime.userId != sessionUserId) {
                if (schemeDetailLoadingId == safeId) {
                    schemeDetailLoadingId = null
                }
                return@launch
            }
            val scheme = schemeResult.getOrThrow()
            // The author lookup is allowed to fail; the detail is then shown without an expert.
            val expertResult = api.getExpertDetail(scheme.authorId)
            if (AppRuntime.userId != sessionUserId) {
                if (schemeDetailLoadingId == safeId) {
                    schemeDetailLoadingId = null
                }
                return@launch
            }
            // Shown as favorited when the server says so or when this session favorited either its
            // stable follow id or its own id.
            _schemeDetailState.value = LoadState.Success(
                SchemeDetailUiModel(
                    scheme,
                    expertResult.getOrNull(),
                    scheme.favorited || favoritedSchemeIds.contains(scheme.stableFollowId()) || favoritedSchemeIds.contains(scheme.id)
                )
            )
            // The unlock flow state is derived from each newly loaded detail.
            updateUnlockFlowState(scheme)
            if (schemeDetailLoadingId == safeId) {
                schemeDetailLoadingId = null
            }
        }
    }

    /**
     * Loads the my page from the overview and orders endpoints, called one after the other. With
     * no user the state returns to Idle.
     */
    fun loadMy(forceRefresh: Boolean = false) {
        val uid = AppRuntime.userId
        if (uid.isNullOrBlank()) {
            _myState.value = LoadState.Idle
            return
        }
        val currentSnapshot = _myState.value as? LoadState.Success<MyPageUiModel>
        if (!forceRefresh && _myState.value is LoadState.Success) return
        // An existing Success stays on screen during a refresh; Loading is shown only on the first
        // load.
        if (currentSnapshot == null) {
            _myState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val meResult = api.getMeOverview(uid)
            val ordersResult = api.getMeOrders(uid)
            // An auth failure on either call stops here; handleUnauthorized has already reset the
            // page.
            if (handleUnauthorized(meResult.exceptionOrNull()) || handleUnauthorized(ordersResult.exceptionOrNull())) {
                return@launch
            }
            // The overview is required while orders are optional. A failed orders call shows an
            // empty order list, and a failed overview keeps any shown page or shows an error.
            if (meResult.isSuccess) {
                val me = meResult.getOrThrow()
                val orders = if (ordersResult.isSuccess) ordersResult.getOrThrow() else emptyList()
                val merged = MyPageUiModel(me, orders)
                _myState.value = LoadState.Success(merged)
            } else {
                if (currentSnapshot == null) {
                    _myState.value = LoadState.Error(meResult.exceptionOrNull().toUiMessage())
                }
            }
        }
    }

    /**
     * Loads the user's own posts, newest createdAt first; the sort compares the createdAt values
     * as given.
     */
    fun loadMyContent(forceRefresh: Boolean = false) {
        val uid = AppRuntime.userId
        if (uid.isNullOrBlank()) {
            _myContentState.value = LoadState.Idle
            return
        }
        val currentSnapshot = _myContentState.value as? LoadState.Success<MyContentUiModel>
        if (!forceRefresh && _myContentState.value is LoadState.Success) return
        if (currentSnapshot == null) {
            _myContentState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val result = api.getAuthorSchemes(uid)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            _myContentState.value = result.fold(
                onSuccess = { payload ->
                    LoadState.Success(
                        MyContentUiModel(
                            payload.items.sortedByDescending { it.createdAt }
                        )
                    )
                },
                onFailure = { LoadState.Error(it.toUiMessage()) }
            )
            // Keep the previous content when a refresh fails.
            if (result.isFailure && currentSnapshot != null) {
                _myContentState.value = currentSnapshot
            }
        }
    }

    /**
     * Unlike loadMy, a missing user shows an error here instead of Idle.
     */
    fun loadMyFollows(forceRefresh: Boolean) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _myFollowsState.value = LoadState.Error("请先登录后查看关注")
            return
        }
        val current = _myFollowsState.value as? LoadState.Success
        if (!forceRefresh && current != null) {
            return
        }
        if (current == null) {
            _myFollowsState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val result = api.getMeFollows(userId)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            // A failed refresh keeps the shown list; only a first load shows the error.
            _myFollowsState.value = result.fold(
                onSuccess = { LoadState.Success(MyFollowsUiModel(it)) },
                onFailure = {
                    if (current != null) {
                        current
                    } else {
                        LoadState.Error(it.toUiMessage())
                    }
                }
            )
        }
    }

    /**
     * Removes one followed scheme at a time; removingId marks the busy row and blocks further
     * removals until a result comes in. The request asks for followed=false explicitly.
     */
    fun removeFollowedScheme(schemeId: String) {
        val userId = AppRuntime.userId ?: return
        val normalizedId = schemeId.trim()
        if (normalizedId.isBlank()) return
        if (_myFollowsActionState.value.removingId != null) return
        _myFollowsActionState.value = MyFollowsActionUiState(removingId = normalizedId)
        viewModelScope.launch {
            val result = api.toggleFollowScheme(userId, normalizedId, false)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            // A response that still reports followed shows a message instead of reloading; success
            // reloads the follows list and clears the busy state.
            _myFollowsActionState.value = result.fold(
                onSuccess = { response ->
                    if (!response.followed) {
                        loadMyFollows(forceRefresh = true)
                        MyFollowsActionUiState()
                    } else {
                        MyFollowsActionUiState(message = "关注状态已变化，请刷新后重试")
                    }
                },
                onFailure = { MyFollowsActionUiState(message = it.toUiMessage()) }
            )
        }
    }

    /**
     * Same flow for experts, but the expert endpoint toggles without a target state, so a response
     * that reports followed is treated as a mismatch.
     */
    fun removeFollowedExpert(expertId: String) {
        val userId = AppRuntime.userId ?: return
        val normalizedId = expertId.trim()
        if (normalizedId.isBlank()) return
        if (_myFollowsActionState.value.removingId != null) return
        _myFollowsActionState.value = MyFollowsActionUiState(removingId = normalizedId)
        viewModelScope.launch {
            val result = api.toggleFollowExpert(userId, normalizedId)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            _myFollowsActionState.value = result.fold(
                onSuccess = { response ->
                    if (!response.followed) {
                        loadMyFollows(forceRefresh = true)
                        MyFollowsActionUiState()
                    } else {
                        MyFollowsActionUiState(message = "关注状态已变化，请刷新后重试")
                    }
                },
                onFailure = { MyFollowsActionUiState(message = it.toUiMessage()) }
            )
        }
    }

    fun consumeMyFollowsMessage() {
        _myFollowsActionState.value = _myFollowsActionState.value.copy(message = null)
    }

    /**
     * Asks the server to confirm the current session and rebuilds the full session model from the
     * reply. Signed-out users are skipped.
     */
    fun validateCurrentSession() {
        if (!sessionState.value.isAuthenticated) {
            return
        }
        viewModelScope.launch {
            val result = api.validateSession()
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            result.getOrNull()?.let { response ->
                val updatedSession = AppSessionUiModel(
                    userId = response.user.id,
                    token = response.session?.token ?: response.token,
                    phone = response.user.phone,
                    nickname = response.user.nickname,
                    role = response.user.role,
                    displayId = response.user.displayId,
                    email = response.user.email,
                    emailVerified = response.user.emailVerified,
                    phoneVerified = response.user.phoneVerified,
                    avatarUrl = response.user.avatarUrl,
                    headline = response.user.headline,
                    bio = response.user.bio,
                    creatorTier = response.user.creatorTier,
                    creatorGrowth = response.user.creatorGrowth,
                    issuedAt = response.session?.issuedAt,
                    expiresAt = response.session?.expiresAt,
                    refreshAfter = response.session?.refreshAfter,
                    lastValidatedAt = response.session?.lastValidatedAt,
                    deviceRemembered = response.session?.deviceRemembered ?: true,
                    passwordResetRequired = response.passwordResetRequired
                )
                AppRuntime.updateSession(updatedSession)
                _authState.value = LoadState.Success(updatedSession)
            }
        }
    }

    /**
     * On success the session, the my page and the home feed are all refreshed, since the user's
     * role may have changed.
     */
    fun applyExpertAdmission() {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _unlockMessage.value = "请先登录后再确认专家身份"
            return
        }
        viewModelScope.launch {
            val result = api.applyExpert(userId)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            result.fold(
                onSuccess = { response ->
                    _unlockMessage.value = response.message.ifBlank { "已确认成为专家" }
                    validateCurrentSession()
                    loadMy(forceRefresh = true)
                    loadHome(forceRefresh = true)
                },
                onFailure = {
                    _unlockMessage.value = "专家认证确认失败：${it.toUiMessage()}"
                }
            )
        }
    }

    /**
     * Saves nickname, headline and bio, then the avatar if needed, and merges the last returned
     * profile into the session. A blank nickname is rejected before any request.
     */
    fun updateMyProfile(nickname: String, headline: String, bio: String, avatarUrl: String) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _profileEditState.value = ProfileEditUiState(message = "请先登录后再编辑资料")
            return
        }
        val nextNickname = nickname.trim()
        if (nextNickname.isBlank()) {
            _profileEditState.value = ProfileEditUiState(message = "昵称不能为空")
            return
        }
        val nextHeadline = headline.trim()
        val nextBio = bio.trim()
        val nextAvatarUrl = avatarUrl.trim()
        // Every later outcome assigns a fresh ProfileEditUiState, so saving is always cleared on
        // success, failure or unauthorized.
        _profileEditState.value = ProfileEditUiState(saving = true)
        viewModelScope.launch {
            val profileResult = api.updateMeProfile(
                UpdateMeProfileRequestDto(userId, nextNickname, nextHeadline, nextBio)
            )
            // handleUnauthorized does not touch the edit state, so the callback resets it to clear
            // the saving flag.
            if (handleUnauthorized(profileResult.exceptionOrNull()) {
                    _profileEditState.value = ProfileEditUiState()
                }
            ) {
                return@launch
            }
            if (profileResult.isFailure) {
                _profileEditState.value = ProfileEditUiState(
                    message = profileResult.exceptionOrNull().toUiMessage()
                )
                return@launch
            }
            // The avatar call is compared against the avatar the profile update returned, so an
            // unchanged avatar costs no extra request.
            var session: LoginUserSession = profileResult.getOrThrow()
            // The avatar is only sent when a new, different one was given.
            if (nextAvatarUrl.isNotBlank() && nextAvatarUrl != session.avatarUrl) {
                val avatarResult = api.updateMeAvatar(UpdateMeAvatarRequestDto(userId, nextAvatarUrl))
                if (handleUnauthorized(avatarResult.exceptionOrNull()) {
                        _profileEditState.value = ProfileEditUiState()
                    }
                ) {
                    return@launch
                }
                if (avatarResult.isFailure) {
                    _profileEditState.value = ProfileEditUiState(
                        message = avatarResult.exceptionOrNull().toUiMessage()
                    )
                    return@launch
                }
                session = avatarResult.getOrThrow()
            }
            // withProfile copies the returned profile over the current session, keeping the token
            // and session times.
            AppRuntime.updateSession(sessionState.value.withProfile(session))
            _profileEditState.value = ProfileEditUiState(message = "资料已保存")
            loadMy(true)
        }
    }

    fun consumeProfileEditMessage() {
        // Only the message is cleared, so a save still in progress keeps its saving flag.
        _profileEditState.value = _profileEditState.value.copy(message = null)
    }

    /**
     * Archives one post, marking it in archivingPostId while the request runs; success reloads the
     * user's content.
     */
    fun archiveMyPost(postId: String) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _myContentActionState.value = MyContentActionUiState(message = "请先登录后再管理内容")
            return
        }
        val trimmedPostId = postId.trim()
        if (trimmedPostId.isBlank()) {
            return
        }
        _myContentActionState.value = MyContentActionUiState(archivingPostId = trimmedPostId)
        viewModelScope.launch {
            val result = api.archiveAuthorPost(trimmedPostId, ArchiveAuthorPostRequestDto(userId))
            if (handleUnauthorized(result.exceptionOrNull()) {
                    _myContentActionState.value = MyContentActionUiState()
                }
            ) {
                return@launch
            }
            result.fold(
                onSuccess = {
                    _myContentActionState.value = MyContentActionUiState(
                        message = "图文已下架，仍可在这里查看和编辑"
                    )
                    loadMyContent(true)
                },
                onFailure = { error ->
                    _myContentActionState.value = MyContentActionUiState(message = error.toUiMessage())
                }
            )
        }
    }

    fun consumeMyContentMessage() {
        _myContentActionState.value = _myContentActionState.value.copy(message = null)
    }

    /**
     * Replaces the token with a placeholder and then validates, so the server's reply runs through
     * the same path as a real expired session.
     */
    fun expireSessionForDebug() {
        val session = sessionState.value
        if (!session.isAuthenticated) {
            _authState.value = LoadState.Error("当前没有可用的登录状态")
            return
        }
        AppRuntime.updateSession(session.copy(token = "expired-token"))
        validateCurrentSession()
    }

    /**
     * Clears the session and resets the user-bound states, cancels any support load, and reloads
     * the home feed as signed out. The logout message is shown through unlockMessage.
     */
    fun logout() {
        AppRuntime.clearSession()
        _authState.value = LoadState.Idle
        _schemeDetailState.value = LoadState.Idle
        _newsDetailState.value = LoadState.Idle
        _myState.value = LoadState.Idle
        _myContentState.value = LoadState.Idle
        _myFollowsState.value = LoadState.Idle
        _myFollowsActionState.value = MyFollowsActionUiState()
        _myContentActionState.value = MyContentActionUiState()
        _purchasedState.value = LoadState.Idle
        _messagesState.value = LoadState.Idle
        _supportState.value = SupportConversationUiState()
        supportLoadJob?.cancel()
        pendingSupportBody = null
        pendingSupportClientMessageId = null
        _redBeanLedgerState.value = LoadState.Idle
        _redDiamondLedgerState.value = LoadState.Idle
        _revenueState.value = LoadState.Idle
        _unlockMessage.value = "已退出登录"
        loadHome(true)
    }

    /**
     * Loads unlocked schemes; a missing user shows an error. A failed refresh keeps the shown
     * list.
     */
    fun loadPurchased(forceRefresh: Boolean = false) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _purchasedState.value = LoadState.Error("请先登录后查看解锁方案")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val existing = _purchasedState.value as? LoadState.Success<PurchasedPageUiModel>
        if (!forceRefresh && _purchasedState.value is LoadState.Success) {
            return
        }
        if (existing == null) {
            _purchasedState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val result = api.getMePurchasedResults(userId)
            if (handleUnauthorized(result.exceptionOrNull())) {
                return@launch
            }
            // A failed refresh keeps the page that is already shown.
            _purchasedState.value = result.fold(
                onSuccess = { LoadState.Success(PurchasedPageUiModel(it)) },
                onFailure = { error -> existing ?: LoadState.Error(error.toUiMessage()) }
            )
        }
    }

    /**
     * Loads the user's messages with the same keep-on-failure rule as the other user pages.
     */
    fun loadMessages(forceRefresh: Boolean = false) {
        val userId = AppRuntime.userId?.takeIf { it.isNotBlank() } ?: run {
            _messagesState.value = LoadState.Error("请先登录后查看消息")
            return
        }
        val hasContent = _messagesState.value as? LoadState.Success
        if (!forceRefresh && _messagesState.value is LoadState.Success) {
            return
        }
        if (hasContent == null) {
            _messagesState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val result = api.getMeMessages(userId)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            _messagesState.value = result.fold(
                onSuccess = { list -> LoadState.Success(MessagesPageUiModel(list)) },
                onFailure = { error -> hasContent ?: LoadState.Error(error.toUiMessage()) },
            )
        }
    }

    /**
     * Loads the latest support conversation; signed-out users get an error in the support state.
     */
    fun loadSupport(forceRefresh: Boolean = false) {
        if (!sessionState.value.isAuthenticated) {
            _supportState.value = _supportState.value.copy(
                loading = false,
                refreshing = false,
                error = "请先登录后联系客服",
            )
            return
        }
        val current = _supportState.value
        // While the user is starting a new ticket, loads are refused so they cannot replace the
        // empty draft conversation with the old ticket.
        if (current.isCreatingNewTicket) return
        if (!forceRefresh && (current.ticket != null || current.loading)) {
            return
        }
        supportLoadJob?.cancel()
        // loading is used when nothing is shown yet and refreshing when a ticket or messages are
        // already shown.
        _supportState.value = current.copy(
            loading = current.ticket == null && current.messages.isEmpty(),
            refreshing = current.ticket != null || current.messages.isNotEmpty(),
            error = null,
        )
        supportLoadJob = viewModelScope.launch {
            // The first item of the 20 returned tickets is treated as the current one; with none
            // the conversation is cleared without an error.
            val ticketsResult = api.getSupportTickets(limit = 20)
            if (handleUnauthorized(ticketsResult.exceptionOrNull())) return@launch
            ticketsResult.fold(
                onSuccess = { page ->
                    val latestTicket = page.items.firstOrNull()
                    if (latestTicket == null) {
                        _supportState.value = _supportState.value.copy(
                            ticket = null,
                            loading = false,
                            refreshing = false,
                            messages = emptyList(),
                            events = emptyList(),
                            error = null,
                        )
                        return@fold
                    }
                    val detailResult = api.getSupportTicket(latestTicket.id)
                    if (handleUnauthorized(detailResult.exceptionOrNull())) return@fold
                    detailResult.fold(
                        onSuccess = { detail ->
                            _supportState.value = _supportState.value.copy(
                                loading = false,
                                refreshing = false,
                                isCreatingNewTicket = false,
                                ticket = detail.ticket,
                                messages = detail.messages,
                                events = detail.events,
                                selectedCategory = detail.ticket.category,
                                error = null,
                            )
                        },
                        onFailure = { error ->
                            _supportState.value = _supportState.value.copy(
                                loading = false,
                                refreshing = false,
                                ticket = latestTicket,
                                error = error.toUiMessage(),
                            )
                        },
                    )
                },
                onFailure = { error ->
                    _supportState.value = _supportState.value.copy(
                        loading = false,
                        refreshing = false,
                        error = error.toUiMessage(),
                    )
                },
            )
        }
    }

    /**
     * Drafts are cut to 2,000 characters. A draft that differs from the pending body drops the
     * retry id, so edited text is sent with a new client message id.
     */
    fun updateSupportDraft(value: String) {
        val normalized = value.take(2_000)
        if (normalized != pendingSupportBody) {
            pendingSupportBody = null
            pendingSupportClientMessageId = null
        }
        _supportState.value = _supportState.value.copy(
            draft = normalized,
            sendError = null,
        )
    }

    /**
     * The category can be changed only when there is no ticket or the ticket is closed, since a
     * new ticket will be created then.
     */
    fun selectSupportCategory(category: String) {
        if (_supportState.value.ticket != null && _supportState.value.ticket?.status != "closed") return
        _supportState.value = _supportState.value.copy(selectedCategory = category, sendError = null)
    }

    /**
     * Replaces the whole support state, dropping the old ticket and messages, and forgets any
     * pending retry.
     */
    fun beginNewSupportTicket() {
        pendingSupportBody = null
        pendingSupportClientMessageId = null
        _supportState.value = SupportConversationUiState(isCreatingNewTicket = true)
    }

    /**
     * Sends the trimmed draft, creating a ticket when there is none or the last one is closed; a
     * new ticket needs a category.
     */
    fun sendSupportMessage(attachments: List<SupportAttachmentInputDto> = emptyList()) {
        val current = _supportState.value
        if (current.sending) return
        if (!sessionState.value.isAuthenticated) {
            _supportState.value = current.copy(sendError = "请先登录后联系客服")
            return
        }
        val body = current.draft.trim()
        if (body.isBlank()) {
            _supportState.value = current.copy(sendError = "请先描述你遇到的问题")
            return
        }
        val creatingTicket = current.ticket == null || current.ticket?.status == "closed"
        val category = current.selectedCategory
        if (creatingTicket && category.isNullOrBlank()) {
            _supportState.value = current.copy(sendError = "请先选择问题分类")
            return
        }
        // Reuse the client message id while the same body is retried so the server can deduplicate it
        val clientMessageId = if (pendingSupportBody == body) {
            pendingSupportClientMessageId
        } else {
            null
        } ?: UUID.randomUUID().toString().also {
            pendingSupportBody = body
            pendingSupportClientMessageId = it
        }
        _supportState.value = current.copy(
            sending = true,
            sendError = null,
        )
        viewModelScope.launch {
            val result = if (creatingTicket) {
                api.createSupportTicket(
                    CreateSupportTicketRequestDto(
                        category = category.orEmpty(),
                        body = body,
                        clientMessageId = clientMessageId,
                        attachments = attachments,
                    ),
                )
            } else {
                api.sendSupportMessage(
                    ticketId = current.ticket?.id.orEmpty(),
                    request = SendSupportMessageRequestDto(
                        body = body,
                        clientMessageId = clientMessageId,
                        attachments = attachments,
                    ),
                )
            }
            // Success clears the retry pair and the draft and shows the conversation as the server
            // returns it.
            result.fold(
                onSuccess = { detail ->
                    pendingSupportBody = null
                    pendingSupportClientMessageId = null
                    _supportState.value = _supportState.value.copy(
                        sending = false,
                        isCreatingNewTicket = false,
                        ticket = detail.ticket,
                        messages = detail.messages,
                        events = detail.events,
                        selectedCategory = detail.ticket.category,
                        draft = "",
                        sendError = null,
                    )
                },
                onFailure = { error ->
                    if (error !is ApiError || !error.isAmbiguousMutation()) {
                        pendingSupportBody = null
                        pendingSupportClientMessageId = null
                    }
                    _supportState.value = _supportState.value.copy(
                        sending = false,
                        sendError = error.toUiMessage(),
                    )
                },
            )
        }
    }

    /**
     * Loads red-bean ledger entries. The balance is taken from the loaded my page, 0 when that
     * page is not in Success, and never below 0.
     */
    fun loadRedBeanLedger(forceRefresh: Boolean = false) {
        val userId = AppRuntime.userId?.takeIf { it.isNotBlank() } ?: run {
            _redBeanLedgerState.value = LoadState.Error("请先登录后查看明细")
            return
        }
        val hasContent = _redBeanLedgerState.value as? LoadState.Success
        if (!forceRefresh && _redBeanLedgerState.value is LoadState.Success) {
            return
        }
        if (hasContent == null) {
            _redBeanLedgerState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val result = api.getRedBeanLedger(userId = userId)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            val overviewBalance = (_myState.value as? LoadState.Success)?.value?.overview?.profile?.redBeanBalance ?: 0
            val balance = overviewBalance.coerceAtLeast(0)
            _redBeanLedgerState.value = result.fold(
                onSuccess = { list ->
                    LoadState.Success(AssetLedgerUiModel.RedBean(balance = balance, items = list))
                },
                onFailure = { error -> hasContent ?: LoadState.Error(error.toUiMessage()) },
            )
        }
    }

    /**
     * Loads recharge packages, ignoring calls while a load runs; only enabled packages are kept.
     */
    fun loadAlipayRechargePackages() {
        if (_alipayRechargeState.value.packagesLoading) return

        _alipayRechargeState.value = _alipayRechargeState.value.copy(
            packagesLoading = true,
            message = null
        )
        viewModelScope.launch {
            val result = api.getRechargePackages()
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            _alipayRechargeState.value = result.fold(
                onSuccess = { packages ->
                    val enabledPackages = packages.filter { it.enabled }
                        .sortedWith(
                            compareBy<RechargePackageDto> { it.sortOrder ?: Int.MAX_VALUE }.thenBy { it.amountCny }
                        )
                    val currentAmount = _alipayRechargeState.value.selectedAmountCny
                    // Keep the current selection if it is still offered, otherwise fall back to the first package
                    val defaultAmount = enabledPackages
                        .firstOrNull { it.amountCny == currentAmount }
                        ?.amountCny
                        ?: enabledPackages.firstOrNull()?.amountCny
                        ?: 0
                    _alipayRechargeState.value.copy(
                        packagesLoading = false,
                        packages = enabledPackages,
                        selectedAmountCny = defaultAmount,
                        message = if (enabledPackages.isEmpty()) "暂无可用充值套餐" else null
                    )
                },
                onFailure = { error ->
                    _alipayRechargeState.value.copy(
                        packagesLoading = false,
                        message = error.toUiMessage()
                    )
                }
            )
        }
    }

    /**
     * Only an amount offered by an enabled package can be selected; a new selection drops any
     * active order and payment flags.
     */
    fun selectAlipayRechargeAmount(amountCny: Int) {
        val exists = _alipayRechargeState.value.packages.any {
            it.amountCny == amountCny && it.enabled
        }
        if (!exists) return
        _alipayRechargeState.value = _alipayRechargeState.value.copy(
            selectedAmountCny = amountCny,
            activeOrder = null,
            shouldLaunchPayment = false,
            paymentCompleted = false,
            message = null
        )
    }

    /**
     * Creates a payment order for the selected package; requests are refused while creating or
     * confirming, and a signed-out user gets a message.
     */
    fun createAlipayAppPayOrder() {
        if (_alipayRechargeState.value.isCreating || _alipayRechargeState.value.isConfirming) return
        val userId = AppRuntime.userId?.takeIf { it.isNotBlank() }
        if (userId == null) {
            _alipayRechargeState.value = _alipayRechargeState.value.copy(
                message = "请先登录后充值"
            )
            return
        }

        val amountCny = _alipayRechargeState.value.selectedAmountCny
        if (_alipayRechargeState.value.selectedPackage == null) {
            _alipayRechargeState.value = _alipayRechargeState.value.copy(
                message = "请选择充值套餐"
            )
            return
        }

        // Earlier order and payment flags are cleared before the request, so the screen cannot
        // launch payment for an old order.
        _alipayRechargeState.value = _alipayRechargeState.value.copy(
            activeOrder = null,
            isCreating = true,
            shouldLaunchPayment = false,
            paymentCompleted = false,
            message = null
        )
        viewModelScope.launch {
            val result = api.createAlipayAppPayOrder(CreateAlipayAppPayOrderRequestDto(amountCny = amountCny))
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            // shouldLaunchPayment true tells the screen to start the payment SDK with the new
            // order.
            _alipayRechargeState.value = result.fold(
                onSuccess = { order ->
                    _alipayRechargeState.value.copy(
                        activeOrder = order,
                        isCreating = false,
                        shouldLaunchPayment = true,
                        isConfirming = false,
                        paymentCompleted = false,
                        message = null
                    )
                },
                onFailure = { error ->
                    _alipayRechargeState.value.copy(
                        isCreating = false,
                        shouldLaunchPayment = false,
                        message = error.toUiMessage()
                    )
                }
            )
        }
    }

    /**
     * Results for any order other than the active one are ignored. A resultStatus of exactly
     * "9000" only picks the first message; any other value gives the second. Either way the
     * payment is confirmed with the server.
     */
    fun handleAlipaySdkResult(outTradeNo: String, resultStatus: String?) {
        val state = _alipayRechargeState.value
        if (state.activeOrder?.outTradeNo != outTradeNo) return
        _alipayRechargeState.value = state.copy(
            shouldLaunchPayment = false,
            isConfirming = true,
            message = if (resultStatus == "9000") "正在安全确认到账状态" else "正在向服务端确认支付结果"
        )
        refreshAlipayRechargeStatus(poll = true)
    }

    /**
     * Asks the server for the active order's status. A manual refresh is ignored while a
     * confirmation runs; poll allows one follow-up check.
     */
    fun refreshAlipayRechargeStatus(poll: Boolean = false) {
        val state = _alipayRechargeState.value
        val order = state.activeOrder ?: return
        val outTradeNo = order.outTradeNo ?: return
        if (state.isConfirming && !poll) return
        _alipayRechargeState.value = state.copy(
            shouldLaunchPayment = false,
            isConfirming = true,
            message = "正在安全确认到账状态"
        )
        viewModelScope.launch {
            refreshAlipayRechargeStatusOnce(
                allowSdkFallback = poll,
                outTradeNo = outTradeNo
            ) {
                // The recharge status is copied onto the active order, keeping its other fields.
                api.getAlipayRechargeOrder(it).map { recharge -> order.copy(status = recharge.status) }
            }
        }
    }

    /**
     * Loads red-diamond entries. The balance is the newest entry's availableAfter or, without it,
     * the sum of deltas, never below 0. Example: deltas +50 and -20 with no availableAfter give
     * 30.
     */
    fun loadRedDiamondLedger(forceRefresh: Boolean = false) {
        val userId = AppRuntime.userId?.takeIf { it.isNotBlank() }
        if (userId == null) {
            _redDiamondLedgerState.value = LoadState.Error("请先登录后查看明细")
            return
        }
        val existing = _redDiamondLedgerState.value as? LoadState.Success<AssetLedgerUiModel.RedDiamond>
        if (!forceRefresh && _redDiamondLedgerState.value is LoadState.Success) return

        // Keep showing already loaded content while refreshing
        if (existing == null) {
            _redDiamondLedgerState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val result = api.getRedDiamondLedger(userId)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            _redDiamondLedgerState.value = result.fold(
                onSuccess = { items ->
                    val availableBalance = items.firstOrNull()?.availableAfter
                        ?: items.sumOf { it.amountDelta }
                    LoadState.Success(
                        AssetLedgerUiModel.RedDiamond(
                            balance = availableBalance.coerceAtLeast(0),
                            items = items
                        )
                    )
                },
                onFailure = { error ->
                    existing ?: LoadState.Error(error.toUiMessage())
                }
            )
        }
    }

    /**
     * Applies one status check. With allowSdkFallback set, a CREATED or PAYING status waits 2 s
     * and checks once more without it, so a confirmation makes at most two requests.
     */
    private suspend fun refreshAlipayRechargeStatusOnce(
        allowSdkFallback: Boolean,
        outTradeNo: String,
        loader: suspend (String) -> Result<AlipayAppPayOrderDto>
    ) {
        val result = loader(outTradeNo)
        result.fold(
            onSuccess = { order ->
                val currentOrder = _alipayRechargeState.value.activeOrder
                if (currentOrder?.outTradeNo != outTradeNo) return
                val status = order.status.orEmpty()
                val shouldPoll = allowSdkFallback && status in setOf("CREATED", "PAYING")
                _alipayRechargeState.value = _alipayRechargeState.value.copy(
                    isConfirming = shouldPoll,
                    activeOrder = order,
                    paymentCompleted = status == "PAID",
                    message = when (status) {
                        "PAID" -> "支付成功，到账结果已确认"
                        "PAYING" -> if (shouldPoll) "正在安全确认到账状态" else "订单处理中，请稍后查看到账结果"
                        "CREATED" -> if (shouldPoll) "正在安全确认到账状态" else "订单已创建，请完成支付后查看到账结果"
                        "FAILED" -> "支付失败，请重新下单"
                        "CLOSED" -> "订单已关闭"
                        else -> "订单状态已同步"
                    }
                )
                // A paid order credits red beans, so the my page and the bean ledger reload.
                if (status == "PAID") {
                    loadMy(true)
                    loadRedBeanLedger(true)
                }
                if (shouldPoll) {
                    // The delay runs inside the calling coroutine, so the confirm flag stays set
                    // while waiting.
                    kotlinx.coroutines.delay(2_000)
                    val latestActive = _alipayRechargeState.value.activeOrder
                    // The second check runs only while the same order is still active and
                    // unsettled; otherwise confirming simply ends.
                    if (latestActive?.outTradeNo == outTradeNo &&
                        latestActive.status in setOf("CREATED", "PAYING")
                    ) {
                        refreshAlipayRechargeStatusOnce(
                            allowSdkFallback = false,
                            outTradeNo = outTradeNo,
                            loader = loader
                        )
                    } else {
                        _alipayRechargeState.value = _alipayRechargeState.value.copy(isConfirming = false)
                    }
                }
            },
            onFailure = { error ->
                _alipayRechargeState.value = _alipayRechargeState.value.copy(
                    isConfirming = false,
                    message = error.toUiMessage()
                )
            }
        )
    }

    /**
     * Publishes a scheme and returns its detail. An auth failure is returned as a fresh
     * unauthorized ApiError, after handleUnauthorized has reset the session; success reloads the
     * home feed.
     */
    suspend fun createAuthorScheme(request: CreateAuthorSchemeRequestDto): Result<SchemeDetailDto> {
        val result = api.createAuthorScheme(request)
        if (handleUnauthorized(result.exceptionOrNull())) {
            return Result.failure(
                DradetraError.ApiError(
                    code = "UNAUTHORIZED",
                    message = "登录已失效，请重新登录",
                    statusCode = 401,
                )
            )
        }
        return result.getOrNull()?.let {
            loadHome(forceRefresh = true)
            Result.success(it)
        } ?: Result.failure(result.exceptionOrNull() ?: DradetraError.UnknownError("暂时无法发布，请稍后再试"))
    }

    /**
     * Shows the expert as soon as the profile arrives, then loads up to 6 schemes and replaces the
     * page.
     */
    fun loadExpert(id: String) {
        _expertState.value = LoadState.Loading
        viewModelScope.launch {
            val expertResult = api.getExpertDetail(id)
            expertResult.exceptionOrNull()?.let {
                _expertState.value = LoadState.Error(it.toUiMessage())
                return@launch
            }
            val expert = expertResult.getOrThrow()
            // 专家详情已就绪，先展示页面，方案随后加载
            _expertState.value = LoadState.Success(
                ExpertPageUiModel(expert = expert, schemes = emptyList())
            )
            val schemesResult = api.getExpertSchemes(id, 6)
            // A failed scheme request shows an empty list with schemesLoadFailed set; a successful
            // empty list keeps that flag false.
            val schemes = when {
                schemesResult.isFailure -> null
                else -> schemesResult.getOrNull()
            }?.items ?: emptyList()
            _expertState.value = LoadState.Success(
                ExpertPageUiModel(expert = expert, schemes = schemes, schemesLoadFailed = schemesResult.isFailure && schemes.isEmpty())
            )
        }
    }

    /**
     * Toggles following an expert and reports the outcome through unlockMessage. Success calls
     * loadExpert, which sets the expert page to Loading before refetching.
     */
    fun toggleFollowExpert(expertId: String) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _unlockMessage.value = "请先登录后再关注专家"
            return
        }
        viewModelScope.launch {
            val result = api.toggleFollowExpert(userId, expertId)
            if (handleUnauthorized(result.exceptionOrNull())) {
                _unlockMessage.value = "登录已失效，请重新登录"
                return@launch
            }
            result.exceptionOrNull()?.let {
                _unlockMessage.value = "关注操作失败：${it.toUiMessage()}"
                return@launch
            }
            result.getOrNull()?.let { toggled ->
                _unlockMessage.value = if (toggled.followed) "已关注该专家" else "已取消关注"
                // 重新加载专家详情以刷新关注状态
                loadExpert(expertId)
            }
        }
    }

    /**
     * Loads the revenue overview and the red-diamond ledger in parallel. The overview is required;
     * a failed ledger shows an empty list with ledgerLoadFailed set.
     */
    fun loadRevenue(forceRefresh: Boolean) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _revenueState.value = LoadState.Error("请先登录后查看收益")
            return
        }
        val existing = _revenueState.value as? LoadState.Success
        if (!forceRefresh && existing != null) return
        if (existing == null) _revenueState.value = LoadState.Loading
        viewModelScope.launch {
            val overviewDeferred = async { fetchRevenueOverview(userId) }
            val ledgerDeferred = async { fetchRevenueLedger(userId) }
            val overviewResult = overviewDeferred.await()
            val ledgerResult = ledgerDeferred.await()
            // An auth failure on either request ends here after the reset done by
            // handleUnauthorized.
            if (handleUnauthorized(overviewResult.exceptionOrNull()) || handleUnauthorized(ledgerResult.exceptionOrNull())) {
                return@launch
            }
            _revenueState.value = when (val error = overviewResult.exceptionOrNull()) {
                null -> LoadState.Success(
                    RevenuePageUiModel(
                        overview = overviewResult.getOrThrow(),
                        ledgerItems = ledgerResult.getOrElse { emptyList() },
                        ledgerLoadFailed = ledgerResult.isFailure,
                    )
                )
                else -> existing ?: LoadState.Error(error.toUiMessage())
            }
        }
    }

    private suspend fun fetchRevenueOverview(userId: String) = api.getRevenueOverview(userId)

    private suspend fun fetchRevenueLedger(userId: String) = api.getRedDiamondLedger(userId)

    /**
     * Loads the team workbench for the user, keeping any shown page when a refresh fails.
     */
    fun loadTeam(forceRefresh: Boolean = false) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _teamState.value = LoadState.Error("请先登录后查看团队")
            return
        }
        val existing = _teamState.value as? LoadState.Success
        if (!forceRefresh && existing != null) return
        if (existing == null) _teamState.value = LoadState.Loading
        viewModelScope.launch {
            val workbenchResult = api.getTeamWorkbench(userId)
            if (handleUnauthorized(workbenchResult.exceptionOrNull())) return@launch
            _teamState.value = when (val error = workbenchResult.exceptionOrNull()) {
                null -> LoadState.Success(TeamPageUiModel(workbenchResult.getOrThrow()))
                else -> existing ?: LoadState.Error(error.toUiMessage())
            }
        }
    }

    /**
     * Sets a scheme's favorite state to the opposite of what is shown. The current state comes
     * from the open detail, then a home card, then this session's record of favorites.
     */
    fun toggleFollowScheme(schemeId: String) {
        val currentUserId = AppRuntime.userId
        if (currentUserId.isNullOrBlank()) {
            _unlockMessage.value = "请先登录后再收藏方案"
            return
        }
        val normalizedSchemeId = schemeId.trim()
        if (normalizedSchemeId.isBlank()) return

        val currentDetail = (_schemeDetailState.value as? LoadState.Success)?.value
            ?.takeIf { it.detail.matchesSchemeIdentity(normalizedSchemeId) }
        val currentHomeCard = (_homeState.value as? LoadState.Success)?.value?.let { payload ->
            payload.allSchemeItems().firstOrNull { it.matchesSchemeIdentity(normalizedSchemeId) }
        }
        // Example: a card with id "s2" and seriesId "ser1" gives the identity "ser1"; after a
        // successful follow both "s2" and "ser1" enter favoritedSchemeIds.
        val followIdentity = currentDetail?.detail?.stableFollowId() ?: currentHomeCard?.stableFollowId() ?: normalizedSchemeId
        val currentFollowed = when {
            currentDetail != null -> currentDetail.isFavorited
            currentHomeCard != null -> currentHomeCard.favorited
            else -> followIdentity in favoritedSchemeIds || normalizedSchemeId in favoritedSchemeIds
        }
        val nextFollowed = !currentFollowed

        viewModelScope.launch {
            val toggleResult = api.toggleFollowScheme(
                userId = currentUserId,
                schemeId = normalizedSchemeId,
                followed = nextFollowed,
            )
            if (handleUnauthorized(toggleResult.exceptionOrNull())) {
                _unlockMessage.value = "登录已失效，请重新登录"
                return@launch
            }
            toggleResult.onSuccess { result ->
                val cleanSeriesId = result.item?.seriesId?.trim().orEmpty()
                val identity = cleanSeriesId.ifBlank { followIdentity }
                favoritedSchemeIds = if (result.followed) {
                    favoritedSchemeIds + normalizedSchemeId + identity
                } else {
                    favoritedSchemeIds - normalizedSchemeId - identity
                }
                (_schemeDetailState.value as? LoadState.Success)?.value?.let { payload ->
                    if (payload.detail.matchesSchemeIdentity(normalizedSchemeId)) {
                        _schemeDetailState.value = LoadState.Success(
                            payload.copy(
                                detail = payload.detail.withFavoriteState(result.followed),
                                isFavorited = result.followed,
                            )
                        )
                    }
                }
                // All three home lists are updated, so the same scheme shows the same state and
                // count in the feed, the lottery channel and the sports channel.
                updateHomeSuccess { payload ->
                    payload.copy(
                        items = payload.items.withFavoriteState(identity, normalizedSchemeId, result.followed),
                        lotteryItems = payload.lotteryItems.withFavoriteState(identity, normalizedSchemeId, result.followed),
                        sportsContentItems = payload.sportsContentItems.withFavoriteState(identity, normalizedSchemeId, result.followed),
                    )
                }
                _unlockMessage.value = if (result.followed) "已收藏方案" else "已取消收藏"
            }.onFailure { error ->
                _unlockMessage.value = "收藏操作失败：${error.toUiMessage()}"
            }
        }
    }

    /**
     * Unlocks the open scheme with an order paid in red beans. Guards handle double taps,
     * signed-out users and schemes that are free or already unlocked.
     */
    fun unlockCurrentScheme() {
        val current = (_schemeDetailState.value as? LoadState.Success)?.value ?: return
        val userId = AppRuntime.userId

        if (_isUnlocking.value) {
            _unlockMessage.value = "正在处理中，请勿重复操作"
            return
        }
        if (userId.isNullOrBlank()) {
            _unlockFlowState.value = UnlockFlowState.NeedLogin
            _unlockMessage.value = "请先登录后再解锁方案"
            return
        }
        if (current.detail.unlocked || current.detail.price <= 0) {
            _unlockFlowState.value = UnlockFlowState.Unlocked
            _unlockMessage.value = "当前方案已解锁，可直接查看"
            return
        }

        _isUnlocking.value = true
        _unlockFlowState.value = UnlockFlowState.CreatingOrder
        _unlockMessage.value = "正在创建解锁订单..."
        viewModelScope.launch {
            // The finally block clears isUnlocking on every exit, including early returns and
            // cancellation.
            try {
                val createResult = api.createOrder(
                    CreateOrderRequestDto(
                        schemeId = current.detail.id,
                        userId = userId,
                        sourceScene = sourceScene,
                    )
                )
                if (createResult.isFailure) {
                    // A failed Result always carries an exception; the elvis only satisfies the
                    // type.
                    val error = createResult.exceptionOrNull() ?: return@launch
                    // After an auth failure the detail reloads without a session; the unlock stops
                    // there.
                    if (handleUnauthorized(error, onUnauthorized = { loadSchemeDetail(current.detail.id) })) return@launch
                    handleUnlockError(error, "创建订单失败")
                    _unlockMessage.value = "创建订单失败：${error.toUiMessage()}"
                    return@launch
                }
                val order = createResult.getOrThrow()
                // An order that reports unlocked or paid skips payment and reloads the detail, the
                // my page and the purchased list.
                if (order.unlocked || order.unlockState == OrderUnlockState.Unlocked || order.status == OrderStatus.Paid) {
                    _unlockFlowState.value = UnlockFlowState.Unlocked
                    _unlockMessage.value = "当前方案已解锁，正在刷新内容..."
                    loadSchemeDetail(current.detail.id, false, preserveExisting = true, preserveSessionUserId = userId)
                    loadMy(forceRefresh = true)
                    loadPurchased(forceRefresh = true)
                    return@launch
                }
                _unlockFlowState.value = UnlockFlowState.PendingPayment
                _unlockMessage.value = when (order.paymentStatus) {
                    OrderPaymentStatus.Unpaid -> "订单已创建，等待支付确认"
                    else -> "订单已创建，正在确认"
                }
                _unlockFlowState.value = UnlockFlowState.Paying
                _unlockMessage.value = "支付中..."

                // Pays with the fixed internal channel; only an unlocked result counts as paid,
                // and any other status becomes a failed flow with a message.
                val payResult = api.payOrder(orderId = order.id, request = PayOrderRequestDto(paymentChannel = internalPaymentChannel))
                if (payResult.isFailure) {
                    val error = payResult.exceptionOrNull() ?: return@launch
                    if (handleUnauthorized(error, onUnauthorized = { loadSchemeDetail(current.detail.id) })) return@launch
                    handleUnlockError(error, "支付失败")
                    _unlockMessage.value = "支付失败：${error.toUiMessage()}"
                    return@launch
                }
                val paid = payResult.getOrThrow()
                _unlockFlowState.value = if (paid.unlocked || paid.unlockState == OrderUnlockState.Unlocked) {
                    UnlockFlowState.Paid
                } else {
                    when (paid.status) {
                        OrderStatus.Failed, OrderStatus.Cancelled -> UnlockFlowState.Failed("支付未完成，可稍后重试")
                        else -> UnlockFlowState.Failed("支付状态：${paid.status.wireValue}")
                    }
                }
                _unlockMessage.value = if (_unlockFlowState.value == UnlockFlowState.Paid) {
                    "支付成功，正在解锁内容..."
                } else {
                    (_unlockFlowState.value as? UnlockFlowState.Failed)?.message ?: "支付状态：${paid.status.wireValue}"
                }
                // Detail, my page and purchased list reload after both a paid and a failed result.
                loadSchemeDetail(current.detail.id, false, preserveExisting = true, preserveSessionUserId = userId)
                loadMy(forceRefresh = true)
                loadPurchased(forceRefresh = true)
            } finally {
                _isUnlocking.value = false
            }
        }
    }

    fun consumeUnlockMessage() {
        _unlockMessage.value = null
    }

    /**
     * A scheme needs unlocking only when its price is above 0 and it is not unlocked; signed-out
     * users get NeedLogin, and "pending_payment" or "pending" give PendingPayment.
     */
    private fun updateUnlockFlowState(detail: SchemeDetailDto) {
        val needsUnlock = detail.price > 0 && !detail.unlocked
        _unlockFlowState.value = when {
            !needsUnlock -> UnlockFlowState.Unlocked
            !sessionState.value.isAuthenticated -> UnlockFlowState.NeedLogin
            detail.unlockState == "pending_payment" || detail.unlockState == "pending" -> UnlockFlowState.PendingPayment
            else -> UnlockFlowState.Locked
        }
    }

    /**
     * An insufficient balance gets its own state so the screen can offer a top-up; any other error
     * becomes Failed with the mapped message or the fallback.
     */
    private fun handleUnlockError(error: Throwable, fallback: String) {
        val dradetraError = error as? DradetraError.ApiError
        _unlockFlowState.value = if (dradetraError?.code == "INSUFFICIENT_RED_BEAN_BALANCE") {
            UnlockFlowState.InsufficientBalance
        } else {
            val message = error.toUiMessage().ifBlank { fallback }
            UnlockFlowState.Failed(message)
        }
    }

    /**
     * Checks the phone and password locally, then logs in or registers. The phone must not be
     * blank and the password needs at least 6 characters; the invite code is trimmed.
     */
    fun authenticateByPhone(
        mode: AuthMode,
        phone: String,
        password: String,
        inviteCode: String
    ) {
        val normalizedPhone = phone.trim()
        val normalizedInviteCode = inviteCode.trim()
        if (normalizedPhone.isBlank()) {
            _authState.value = LoadState.Error("请输入手机号")
            return
        }
        if (password.length < 6) {
            _authState.value = LoadState.Error("密码需至少 6 个字符")
            return
        }
        _authState.value = LoadState.Loading
        viewModelScope.launch {
            runPhoneAuthentication(
                mode = mode,
                viewModel = this@AppViewModel,
                normalizedPhone = normalizedPhone,
                password = password,
                normalizedInviteCode = normalizedInviteCode
            )
        }
    }

    /**
     * While a password change is required, the auth state stays Success with the session, so the
     * password screen does not fall back to Idle.
     */
    fun resetAuthenticationFlow() {
        _authState.value = if (sessionState.value.passwordResetRequired) {
            LoadState.Success(sessionState.value)
        } else {
            LoadState.Idle
        }
    }

    /**
     * Both passwords need at least 6 characters. The reply must carry a new token; without one the
     * session is cleared and the user must sign in again.
     */
    fun changePassword(currentPassword: String, newPassword: String) {
        if (currentPassword.length < 6 || newPassword.length < 6) {
            _authState.value = LoadState.Error("密码需至少 6 个字符")
            return
        }
        _authState.value = LoadState.Loading
        viewModelScope.launch {
            api.changePassword(
                ChangePasswordRequestDto(
                    currentPassword = currentPassword,
                    newPassword = newPassword
                )
            ).onSuccess { response ->
                val token = response.session?.token ?: response.token
                if (token.isNullOrBlank()) {
                    _authState.value = LoadState.Error("密码已修改，但新登录状态无效，请重新登录")
                    AppRuntime.clearSession()
                    return@launch
                }
                val existingSession = sessionState.value
                // Only token and session-timing fields change; the profile stays as it was.
                val next = existingSession.copy(
                    token = token,
                    issuedAt = response.session?.issuedAt,
                    expiresAt = response.session?.expiresAt,
                    refreshAfter = response.session?.refreshAfter,
                    lastValidatedAt = response.session?.lastValidatedAt,
                    deviceRemembered = response.session?.deviceRemembered ?: true,
                    passwordResetRequired = response.passwordResetRequired
                )
                AppRuntime.updateSession(next)
                _authState.value = LoadState.Success(next)
            }.onFailure { error ->
                _authState.value = LoadState.Error(error.toUiMessage())
            }
        }
    }

    /**
     * Sends an email verification code to a trimmed, lower-cased address that matches
     * emailPattern; a signed-out user resets the state with a message.
     */
    fun sendEmailBindingCode(email: String) {
        val uid = sessionState.value.userId
        val normalizedEmail = email.trim().lowercase()
        if (uid.isNullOrBlank()) {
            _accountSecurityState.value = AccountSecurityUiState(message = "请先登录")
            return
        }
        if (!emailPattern.matches(normalizedEmail)) {
            _accountSecurityState.value = _accountSecurityState.value.copy(message = "请输入有效邮箱")
            return
        }
        _accountSecurityState.value = _accountSecurityState.value.copy(sendingCode = true, message = null)
        viewModelScope.launch {
            val result = api.sendEmailVerificationCode(
                SendEmailVerificationCodeRequestDto(userId = uid, target = normalizedEmail)
            )
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            result
                .onSuccess { response ->
                    _accountSecurityState.value = _accountSecurityState.value.copy(
                        sendingCode = false,
                        codeSent = true,
                        message = response.message ?: "验证码已发送"
                    )
                }
                .onFailure { error ->
                    _accountSecurityState.value = _accountSecurityState.value.copy(
                        sendingCode = false,
                        message = error.toUiMessage()
                    )
                }
        }
    }

    /**
     * Binds the email with its code. Success merges the returned profile into the session, reloads
     * the my page and resets the state with emailBound set.
     */
    fun bindEmail(email: String, code: String) {
        val uid = sessionState.value.userId
        val normalizedEmail = email.trim().lowercase()
        val normalizedCode = code.trim()
        if (uid.isNullOrBlank()) {
            _accountSecurityState.value = AccountSecurityUiState(message = "请先登录")
            return
        }
        if (!emailPattern.matches(normalizedEmail) || normalizedCode.isBlank()) {
            _accountSecurityState.value = _accountSecurityState.value.copy(message = "请填写有效邮箱和验证码")
            return
        }
        _accountSecurityState.value = _accountSecurityState.value.copy(binding = true, message = null)
        viewModelScope.launch {
            val result = api.bindEmail(
                BindEmailRequestDto(userId = uid, email = normalizedEmail, code = normalizedCode)
            )
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            result
                .onSuccess { response ->
                    AppRuntime.updateSession(sessionState.value.withProfile(response.profile))
                    loadMy(true)
                    _accountSecurityState.value = AccountSecurityUiState(
                        codeSent = true,
                        emailBound = true,
                        message = "邮箱绑定成功"
                    )
                }
                .onFailure { error ->
                    _accountSecurityState.value = _accountSecurityState.value.copy(
                        binding = false,
                        message = error.toUiMessage()
                    )
                }
        }
    }

    fun consumeAccountSecurityMessage() {
        _accountSecurityState.value = _accountSecurityState.value.copy(message = null)
    }

    /**
     * Returns the account security flow to its initial state, clearing codeSent and any message.
     */
    fun resetAccountSecurityFlow() {
        _accountSecurityState.value = AccountSecurityUiState()
    }

    // Returns true when the error was an auth failure and the session state was updated accordingly.
    private fun handleUnauthorized(error: Throwable?, onUnauthorized: (() -> Unit)? = null): Boolean {
        // Only ApiError counts; any other error or null returns false and the caller handles it
        // itself.
        val apiError = error as? DradetraError.ApiError ?: return false
        // A required password change keeps the session, marks it, and returns true without calling
        // onUnauthorized.
        if (apiError.code == "PASSWORD_CHANGE_REQUIRED") {
            val current = sessionState.value
            if (current.isAuthenticated) {
                val next = current.copy(passwordResetRequired = true)
                AppRuntime.updateSession(next)
                _authState.value = LoadState.Success(next)
            } else {
                _authState.value = LoadState.Error(message = "请先修改一次性密码")
            }
            return true
        }
        // A 401 status, an HTTP_401 code and an UNAUTHORIZED code all count as an expired session.
        val unauthorized = apiError.statusCode == 401 || apiError.code == "HTTP_401" || apiError.code == "UNAUTHORIZED"
        if (!unauthorized) return false
        // The session is cleared first, then every user-bound state is reset, so no page keeps
        // showing the old user's data.
        AppRuntime.clearSession()
        _authState.value = LoadState.Error(message = "登录已失效，请重新登录")
        _schemeDetailState.value = LoadState.Idle
        _newsDetailState.value = LoadState.Idle
        _myState.value = LoadState.Idle
        _myContentState.value = LoadState.Idle
        _myFollowsState.value = LoadState.Idle
        _myFollowsActionState.value = MyFollowsActionUiState()
        _myContentActionState.value = MyContentActionUiState(message = "登录已失效，请重新登录")
        _purchasedState.value = LoadState.Idle
        _messagesState.value = LoadState.Idle
        _supportState.value = SupportConversationUiState()
        _revenueState.value = LoadState.Idle
        _teamState.value = LoadState.Idle
        supportLoadJob?.cancel()
        pendingSupportBody = null
        pendingSupportClientMessageId = null
        // The callback runs last, so any reload it starts begins from the cleared state.
        onUnauthorized?.invoke()
        return true
    }

    /**
     * Sending a reset code needs no session; when the server sends no message a neutral one is
     * shown that does not say whether the email is bound.
     */
    fun sendPasswordResetCode(email: String) {
        val normalizedEmail = email.trim().lowercase()
        if (!emailPattern.matches(normalizedEmail)) {
            _passwordRecoveryState.value =
                _passwordRecoveryState.value.copy(message = "请输入有效邮箱")
            return
        }
        _passwordRecoveryState.value = _passwordRecoveryState.value.copy(sendingCode = true, message = null)
        viewModelScope.launch {
            api.sendPasswordResetCode(SendPasswordResetCodeRequestDto(normalizedEmail))
                .onSuccess { result ->
                    _passwordRecoveryState.value = _passwordRecoveryState.value.copy(
                        sendingCode = false,
                        codeSent = true,
                        message = result.message ?: "如邮箱已绑定，验证码将发送至该邮箱",
                    )
                }.onFailure { error ->
                    _passwordRecoveryState.value =
                        _passwordRecoveryState.value.copy(sendingCode = false, message = error.toUiMessage())
                }
        }
    }

    /**
     * Reset needs a valid email, a code and a password of at least 6 characters. Success replaces
     * the state with completed set.
     */
    fun resetPassword(email: String, code: String, password: String) {
        val normalizedEmail = email.trim().lowercase()
        val normalizedCode = code.trim()
        if (!emailPattern.matches(normalizedEmail) || normalizedCode.isBlank() || password.length < 6) {
            _passwordRecoveryState.value =
                _passwordRecoveryState.value.copy(message = "请填写有效邮箱、验证码和至少 6 位新密码")
            return
        }
        _passwordRecoveryState.value = _passwordRecoveryState.value.copy(resetting = true, message = null)
        viewModelScope.launch {
            api.resetPassword(
                ResetPasswordRequestDto(
                    email = normalizedEmail,
                    code = normalizedCode,
                    password = password,
                ),
            ).onSuccess { result ->
                _passwordRecoveryState.value = PasswordRecoveryUiState(
                    completed = true,
                    message = result.message ?: "密码已重置，请使用新密码登录",
                )
            }.onFailure { error ->
                _passwordRecoveryState.value =
                    _passwordRecoveryState.value.copy(resetting = false, message = error.toUiMessage())
            }
        }
    }

    fun resetPasswordRecoveryFlow() {
        _passwordRecoveryState.value = PasswordRecoveryUiState()
    }
}

private const val defaultLotteryFeedCategory = "fc3d"
private const val defaultSchemeRanking = "all"
private const val defaultSchemeRankingWindow = "d30"
/**
 * Sent as paymentChannel when paying unlock orders in unlockCurrentScheme.
 */
private const val internalPaymentChannel = "red-bean"
private const val lotteryIdleRefreshIntervalMs = 300_000L
private const val lotteryPeakRefreshIntervalMs = 30_000L
private const val maxEmptyLotteryFeedPages = 64
private const val passwordMinLength = 6
private const val realtimeRefreshDebounceMs = 800L
/**
 * Sent as sourceScene on every unlock order.
 */
private const val sourceScene = "android_compose_app"

/**
 * Builds a news detail from a feed card before the server copy arrives. Example: "sports", "jczq"
 * and "jclq", in any case, become sports_news; anything else is lottery_news.
 */
internal fun SchemeCardDto.toNewsDetailUiModel(noticeId: Long): NewsDetailUiModel {
    val normalizedLotteryType = lotteryType.trim().lowercase()
    val newsType =
        when (normalizedLotteryType) {
            "sports", "jczq", "jclq" -> "sports_news"
            else -> "lottery_news"
        }
    // Preview and summary are trimmed, blanks dropped and an identical pair kept once, joined by a
    // blank line; equal texts "X" and "X" give "X".
    val bodyText =
        listOf(preview, summary)
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString(separator = "\n\n")
    return NewsDetailUiModel(
        notice =
            NoticeItemDto(
                id = noticeId,
                type = newsType,
                isPinned = 0,
                pinExpireAt = "",
                title = title,
                content = bodyText,
                contentUrl = detailPath ?: "/news/$noticeId",
                coverImageUrl = coverImageUrl,
                publishedAt = publishedAt,
                createdAt = createdAt,
            ),
        viewCount = viewCount,
        tags = tags,
    )
}

/**
 * Merges several sports feeds into one with sport "all". A match without a sport takes its feed's
 * sport, and the first copy of each match id wins; with no matches at all it returns null.
 */
private fun mergeSportsFeeds(vararg feeds: SportsFeedDto?): SportsFeedDto? {
    val items =
        feeds
            .filterNotNull()
            .flatMap { feed ->
                feed.items.map { match ->
                    if (match.sport.isNullOrBlank()) match.copy(sport = feed.sport) else match
                }
            }
            .distinctBy { it.id }
    if (items.isEmpty()) {
        return null
    }
    return SportsFeedDto(
        sport = "all",
        source = feeds.mapNotNull { it?.source?.takeIf { value -> value.isNotBlank() } }.distinct().joinToString(" / ").ifBlank { null },
        updatedAt = feeds.mapNotNull { it?.updatedAt }.maxOrNull(),
        selectedDate = feeds.firstNotNullOfOrNull { it?.selectedDate?.takeIf { value -> value.isNotBlank() } },
        dateTabs = feeds.flatMap { it?.dateTabs.orEmpty() }.distinct(),
        items = items,
    )
}

/**
 * Merges the successful results. An error is reported only when nothing merged; it comes from the
 * first failure or, when none failed, the fallback text. Example: two successful empty feeds give
 * a null feed and the fallback error.
 */
internal fun collectSportsFeed(results: List<Result<SportsFeedDto>>): SportsFeedLoadResult {
    val feed = mergeSportsFeeds(*results.mapNotNull { it.getOrNull() }.toTypedArray())
    val error =
        if (feed == null || feed.items.isEmpty()) {
            results.firstOrNull { it.isFailure }?.exceptionOrNull().toUiMessageOrNull("赛事数据暂时打不开，请稍后再看")
        } else {
            null
        }
    return SportsFeedLoadResult(feed = feed, error = error)
}

/**
 * Merges already collected results; an error is reported only when the merged feed is empty, taken
 * from the first result that had one.
 */
internal fun mergeSportsFeedResults(vararg results: SportsFeedLoadResult): SportsFeedLoadResult {
    val feed = mergeSportsFeeds(*results.mapNotNull { it.feed }.toTypedArray())
    return SportsFeedLoadResult(
        feed = feed,
        error =
            if (feed == null || feed.items.isEmpty()) {
                results.firstOrNull { it.error != null }?.error
            } else {
                null
            },
    )
}

/**
 * Logs in or registers (with the invite code) by phone, then stores the session in AppRuntime; the
 * shell sends the user on to the saved post-login route once authState succeeds.
 */
private suspend fun runPhoneAuthentication(
    mode: AuthMode,
    viewModel: AppViewModel,
    normalizedPhone: String,
    password: String,
    normalizedInviteCode: String,
) {
    // Registration sends the invite code as code and marks the agreements as accepted.
    val result = when (mode) {
        AuthMode.Login -> viewModel.api.loginByPhone(LoginByPhoneRequestDto(phone = normalizedPhone, password = password))
        AuthMode.Register -> viewModel.api.registerByPhone(
            RegisterByPhoneRequestDto(
                phone = normalizedPhone,
                password = password,
                code = normalizedInviteCode,
                agreements = RegistrationAgreementsDto(accepted = true),
            )
        )
    }
    // Token and session times come from the response, and withProfile fills in the user fields.
    result.onSuccess { response ->
        val session = AppSessionUiModel(
            token = response.session?.token ?: response.token,
            issuedAt = response.session?.issuedAt,
            expiresAt = response.session?.expiresAt,
            refreshAfter = response.session?.refreshAfter,
            lastValidatedAt = response.session?.lastValidatedAt,
            deviceRemembered = response.session?.deviceRemembered ?: true,
            passwordResetRequired = response.passwordResetRequired,
        ).withProfile(response.user)
        AppRuntime.updateSession(session)
        viewModel._authState.value = LoadState.Success(session)
    }.onFailure { error ->
        viewModel._authState.value = LoadState.Error(error.toUiMessage())
    }
}

/**
 * Copies the profile into the session. A blank role keeps the old role and a null creatorGrowth
 * keeps the old value; all other fields are overwritten, nulls included.
 */
internal fun AppSessionUiModel.withProfile(profile: LoginUserSession): AppSessionUiModel {
    return copy(
        userId = profile.id,
        phone = profile.phone,
        nickname = profile.nickname,
        role = profile.role.ifBlank { role },
        displayId = profile.displayId,
        email = profile.email,
        emailVerified = profile.emailVerified,
        phoneVerified = profile.phoneVerified,
        avatarUrl = profile.avatarUrl,
        headline = profile.headline,
        bio = profile.bio,
        creatorTier = profile.creatorTier,
        creatorGrowth = profile.creatorGrowth ?: creatorGrowth,
    )
}

// Series id when present, otherwise the scheme's own id.
private fun SchemeCardDto.stableFollowId(): String = seriesId?.trim()?.takeIf { it.isNotBlank() } ?: id

/**
 * Same rule as for cards: series id when present, otherwise the scheme's own id.
 */
private fun SchemeDetailDto.stableFollowId(): String = seriesId?.trim()?.takeIf { it.isNotBlank() } ?: id

/**
 * A card matches when the value equals its own id or its stable follow id.
 */
private fun SchemeCardDto.matchesSchemeIdentity(value: String): Boolean = id == value || stableFollowId() == value

private fun SchemeDetailDto.matchesSchemeIdentity(value: String): Boolean = id == value || stableFollowId() == value

/**
 * The favorite count moves only when the state actually flips and never goes below 0. Example:
 * favorited false with count 0 followed true gives 1; favorited true with count 0 set to false
 * stays 0.
 */
internal fun SchemeDetailDto.withFavoriteState(followed: Boolean): SchemeDetailDto {
    val nextCount =
        when {
            followed == favorited -> favoriteCount
            followed -> favoriteCount + 1
            else -> (favoriteCount - 1).coerceAtLeast(0)
        }
    return copy(
        favoriteCount = nextCount,
        favorited = followed,
        rankingMetrics = rankingMetrics?.copy(favoriteCount = nextCount),
    )
}

/**
 * Updates every card matching the requested id or the stable id with the same counting rule, so
 * copies in several lists stay in step.
 */
internal fun List<SchemeCardDto>.withFavoriteState(
    stableId: String,
    requestedId: String,
    followed: Boolean,
): List<SchemeCardDto> {
    return map { card ->
        if (card.id == requestedId || card.stableFollowId() == stableId) {
            val nextCount =
                when {
                    followed == card.favorited -> card.favoriteCount
                    followed -> card.favoriteCount + 1
                    else -> (card.favoriteCount - 1).coerceAtLeast(0)
                }
            card.copy(
                favoriteCount = nextCount,
                favorited = followed,
                rankingMetrics = card.rankingMetrics?.copy(favoriteCount = nextCount),
            )
        } else {
            card
        }
    }
}

/**
 * Main feed first, then lottery, then sports; the same scheme may appear in more than one list,
 * and firstOrNull lookups find the main feed copy first.
 */
internal fun HomeFeedUiModel.allSchemeItems(): List<SchemeCardDto> = items + lotteryItems + sportsContentItems

/**
 * Picks the greatest non-blank of updatedAt, publishedAt and createdAt by string order, or an
 * empty string when all are missing.
 */
internal fun contentSortKey(item: SchemeCardDto): String {
    return listOfNotNull(item.updatedAt, item.publishedAt, item.createdAt)
        .filter { it.isNotBlank() }
        .maxOrNull()
        .orEmpty()
}

/**
 * Draws are requested and shown in this order.
 */
internal val lotteryScreenTypes =
    listOf(
        LotteryType.FC3D,
        LotteryType.PL3,
        LotteryType.PL5,
        LotteryType.SSQ,
        LotteryType.DLT,
        LotteryType.KL8,
    )

/**
 * Only the listed rankings pass, after trimming and lower-casing; anything else becomes "all".
 * Example: " Heat " becomes "heat".
 */
internal fun normalizeSchemeRanking(value: String): String {
    val raw = value.trim().lowercase()
    return when (raw) {
        "win_rate", "streak", "drawdown", "heat" -> raw
        else -> "all"
    }
}
/**
 * Both branches give "d30", so every input, including "30d", normalizes to "d30".
 */
internal fun normalizeSchemeRankingWindow(value: String): String {
    val raw = value.trim().lowercase()
    return when (raw) {
        "30d", "d30" -> "d30"
        else -> "d30"
    }
}

/**
 * Maps codes and display names to feed codes after trimming and lower-casing; anything unknown
 * becomes "fc3d". Example: "双色球" gives "ssq" and "xyz" gives "fc3d".
 */
internal fun normalizeLotteryFeedCategory(category: String): String {
    val raw = category.trim().lowercase()
    return when (raw) {
        "3d", "福彩3d" -> "fc3d"
        "fc3d" -> "fc3d"
        "pl3", "排列3" -> "pl3"
        "pl5", "排列5" -> "pl5"
        "ssq", "双色球" -> "ssq"
        "dlt", "大乐透" -> "dlt"
        "kl8", "快乐8" -> "kl8"
        "qlc", "七乐彩" -> "qlc"
        "qxc", "七星彩" -> "qxc"
        "tc6plus", "6+" -> "tc6plus"
        else -> "fc3d"
    }
}

/**
 * Football and basketball names or codes map to their codes; anything else becomes "sports".
 */
internal fun normalizeSportsFeedCategory(category: String): String {
    val raw = category.trim().lowercase()
    return when (raw) {
        "足球", "jczq" -> "jczq"
        "篮球", "jclq" -> "jclq"
        else -> "sports"
    }
}

/**
 * Known API codes get fixed messages; other errors pass their message through
 * sanitizeProductErrorMessage. A null error falls to the last branch with the "请求失败" fallback.
 */
internal fun Throwable?.toUiMessage(): String {
    return when (this) {
        is DradetraError.ApiError -> {
            when (code) {
                "UNAUTHORIZED", "HTTP_401" -> sessionExpiredMessage
                "NICKNAME_TAKEN" -> "昵称已被使用，请换一个"
                "SCHEME_NOT_FOUND" -> "方案不存在或已下架"
                "INSUFFICIENT_RED_BEAN_BALANCE" -> "余额不足，请先补足后再解锁"
                "SCHEME_NOT_AVAILABLE" -> "方案暂不可解锁"
                "ORDER_NOT_FOUND" -> "订单不存在，请重新发起解锁"
                else -> sanitizeProductErrorMessage(message.ifBlank { code })
            }
        }
        is DradetraError.NetworkError -> sanitizeProductErrorMessage(message)
        is DradetraError.ParseError -> sanitizeProductErrorMessage(message, "内容同步异常，请稍后再试")
        is DradetraError.CacheError -> sanitizeProductErrorMessage(message)
        else -> sanitizeProductErrorMessage(this?.message, "请求失败")
    }
}

/**
 * Always returns a string: the mapped message, or fallback when the error is null or maps to blank
 * text.
 */
internal fun Throwable?.toUiMessageOrNull(
    fallback: String,
): String {
    return this?.toUiMessage()?.takeIf { it.isNotBlank() } ?: fallback
}

/**
 * Folds a first lottery page into the model, unless the lottery query changed while it loaded.
 * A refresh that keeps the loaded window merges the page into the items already shown.
 */
private fun HomeFeedUiModel.loadLotteryHomeTransform(
    nextCategory: String,
    nextPlayType: String?,
    nextSubPlayValue: String?,
    nextSubPlayTitleLabel: String?,
    nextRanking: String,
    nextRankingWindow: String,
    schemeOnly: Boolean,
    page: Result<HomeFeedPageDto>,
    keepLoadedWindowDuringRefresh: Boolean,
    viewModel: AppViewModel,
): HomeFeedUiModel {
    // Any difference from the query that started the load means a newer query took over, so the
    // model is returned unchanged.
    if (lotteryCategory != nextCategory || lotteryPlayType != nextPlayType || lotterySubPlayValue != nextSubPlayValue ||
        lotterySubPlayTitleLabel != nextSubPlayTitleLabel || lotteryRanking != nextRanking ||
        lotteryRankingWindow != nextRankingWindow || lotterySchemeOnly != schemeOnly
    ) {
        return this
    }
    // A refresh that keeps the window merges the new items ahead of the shown ones and keeps the
    // old cursor and hasMore; otherwise the page replaces everything. Ranking and window come from
    // the reply when present, normalized.
    return page.fold(
        onSuccess = { payload ->
            copy(
                lotteryItems = if (keepLoadedWindowDuringRefresh) viewModel.mergeFeedItems(payload.items, lotteryItems) else payload.items,
                lotteryNextCursor = if (keepLoadedWindowDuringRefresh) lotteryNextCursor else payload.nextCursor,
                lotteryHasMore = if (keepLoadedWindowDuringRefresh) lotteryHasMore else payload.hasMore,
                lotteryPlayFacets = payload.facets?.playTypes ?: lotteryPlayFacets,
                lotteryLoading = false,
                lotteryError = null,
                lotteryRanking = payload.ranking?.let(::normalizeSchemeRanking) ?: nextRanking,
                lotteryRankingWindow = payload.rankingWindow?.let(::normalizeSchemeRankingWindow) ?: nextRankingWindow,
                lotteryRankingOptions = payload.rankingOptions,
                lotteryHeatRankReady = payload.heatRankReady,
                lotteryHeatRankUnavailableReason = payload.heatRankUnavailableReason,
            )
        },
        onFailure = { error -> copy(lotteryLoading = false, lotteryError = error.toUiMessage()) },
    )
}

/**
 * Suspends for as long as the subscription emits, passing each event's topic on; it returns only
 * when the stream ends or the job is cancelled.
 */
private suspend fun RealtimeEventStream.collectTopics(topics: Set<RealtimeTopic>, onTopic: (RealtimeTopic) -> Unit) =
    subscribe(topics).collect { onTopic(it.topic) }

// With no status or a 5xx the server may have stored the message, so the retry keeps its client id.
private fun ApiError.isAmbiguousMutation(): Boolean = statusCode == null || statusCode >= 500

internal val emailPattern = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+\$")
/**
 * Also used for the UNAUTHORIZED and HTTP_401 codes in toUiMessage.
 */
private const val sessionExpiredMessage = "登录已失效，请重新登录"
