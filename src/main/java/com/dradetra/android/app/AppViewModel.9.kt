package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradetra.shared.dto.ArchiveAuthorPostRequestDto
import com.dradetra.shared.dto.LoginUserSession
import com.dradetra.shared.dto.MobilePurchasedResultsDto
import com.dradetra.shared.dto.UpdateMeAvatarRequestDto
import com.dradetra.shared.dto.UpdateMeProfileRequestDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class HomeUiState(
    val rails: List<HeroRail> = emptyList(),
    val topics: List<TopicCardUiModel> = emptyList(),
    val featured: List<SchemeCardUiModel> = emptyList(),
    val libraryUpdatedAt: String? = null,
    val library: List<LibraryCardUiModel> = emptyList()
)

/**
 * The defaults describe a signed-out session: no token or user, level LV.00 and isAuthenticated
 * false.
 */
data class AppSessionUiModel(
    val token: String? = null,
    val userId: String? = null,
    val displayName: String? = null,
    val level: String = "LV.00",
    val avatarText: String = "登",
    val isAuthenticated: Boolean = false
)

data class SchemeDetailUiModel(
    val detail: SchemeDetailDto,
    val isUnlocked: Boolean
)

/**
 * These defaults describe an empty page: nothing spent, no items and nothing hidden.
 */
data class PurchasedPageUiModel(
    val totalSpent: String = "€0.00",
    val displayLimit: Int = 0,
    val hiddenCount: Int = 0,
    val eyebrow: String = "已解锁",
    val title: String = "解锁后的方案",
    val items: List<PurchasedSchemeUiModel> = emptyList()
) {
    /**
     * totalSpent prefers a non-blank filtersSummary and otherwise formats dto.totalSpent with
     * expenseText. Blank eyebrow and title fall back to the same texts as the defaults above.
     */
    constructor(dto: MobilePurchasedResultsDto) : this(
        totalSpent = dto.filtersSummary
            ?.takeIf { it.isNotBlank() }
            ?: expenseText(dto.totalSpent),
        displayLimit = dto.displayLimit,
        hiddenCount = dto.hiddenCount,
        eyebrow = dto.eyebrow.ifBlank { "已解锁" },
        title = dto.title.ifBlank { "解锁后的方案" },
        items = dto.results.map(::PurchasedSchemeUiModel)
    )
}

data class PurchasedSchemeUiModel(
    val admissionNo: String,
    val resultStatus: String,
    val purchasedAt: String,
    val expenseText: String,
    val price: String,
    val jackpot: String,
    val hitProbability: String,
    val methodName: String,
    val methodDesc: String,
    val chosenNumbers: String,
    val note: String,
    val suggestion: String,
    val draftPreview: String,
    val detailedAnalysis: String,
    val executionPlan: String,
    val schemeTag: String,
    val schemeTone: String,
    val riskLevel: String,
    val resultPresentationType: String,
    val resultPresentationValue: String,
    val resultPresentationLabel: String,
    val optionSections: List<PurchasedPickSectionUiModel>,
    val eventPresentationType: String,
    val eventPresentationValue: String,
    val eventPresentationLabel: String,
    val eventHighlights: List<SchemePickHighlightDto>,
    val eventClosingText: String,
    val reviewDisplay: String
) {
    /**
     * expenseAmount is passed through unchanged. Only price, jackpot and hit probability get
     * placeholders when blank.
     */
    constructor(detail: PurchasedResultSchemeDto) : this(
        admissionNo = detail.admissionNo,
        resultStatus = detail.resultStatus,
        purchasedAt = detail.purchasedAt,
        expenseText = detail.expenseAmount,
        price = detail.price.ifBlank { "免费" },
        jackpot = detail.jackpot.ifBlank { "--" },
        hitProbability = detail.hitProbabilityDisplay.ifBlank { "待生成" },
        methodName = detail.methodName,
        methodDesc = detail.methodDesc,
        chosenNumbers = detail.chosenNumbers,
        note = detail.note,
        suggestion = detail.suggestion,
        draftPreview = detail.draftPreview,
        detailedAnalysis = detail.detailedAnalysis,
        executionPlan = detail.executionPlan,
        schemeTag = detail.schemeTag,
        schemeTone = detail.schemeTone,
        riskLevel = detail.riskLevel,
        resultPresentationType = detail.resultPresentationType,
        resultPresentationValue = detail.resultPresentationValue,
        resultPresentationLabel = detail.resultPresentationLabel,
        optionSections = detail.optionSections.map(::PurchasedPickSectionUiModel),
        eventPresentationType = detail.eventPresentationType,
        eventPresentationValue = detail.eventPresentationValue,
        eventPresentationLabel = detail.eventPresentationLabel,
        eventHighlights = detail.eventHighlights,
        eventClosingText = detail.eventClosingText,
        reviewDisplay = detail.reviewDisplay
    )
}

data class PurchasedPickSectionUiModel(
    val title: String,
    val selections: List<PurchasedPickSelectionUiModel>
) {
    constructor(section: SchemePickSectionsDto) : this(
        title = section.title,
        selections = section.selections.map(::PurchasedPickSelectionUiModel)
    )
}

data class PurchasedPickSelectionUiModel(
    val label: String,
    val orderText: String,
    val highlights: List<SchemePickHighlightDto>,
    val summary: String,
    val probabilityText: String,
    val matchCountText: String
) {
    constructor(selection: SchemePickSelectionDto) : this(
        label = selection.label,
        orderText = selection.orderText,
        highlights = selection.highlights,
        summary = selection.summary,
        probabilityText = selection.probabilityText,
        matchCountText = selection.matchCountText
    )
}

/**
 * devOtpCode and devEmailCode are nullable and start empty. The phone and email flows each have
 * their own sending, logging-in and message fields.
 */
data class LoginUiState(
    val phone: String = "",
    val otpCode: String = "",
    val devOtpCode: String? = null,
    val emailAddress: String = "",
    val emailCode: String = "",
    val devEmailCode: String? = null,
    val isSendingEmailCode: Boolean = false,
    val isLoggingInWithEmail: Boolean = false,
    val emailMessage: String? = null,
    val isSendingOtp: Boolean = false,
    val isLoggingIn: Boolean = false,
    val message: String? = null,
    val nextActionLabel: String = "发送验证码",
    val nextActionDetail: String = "先保存节点，再选验证方式。"
)

data class AssetsUiModel(
    val items: List<AssetSummaryItem>,
    val recentActions: List<AssetActionUiModel>,
    val diamondLedger: AssetLedgerUiModel.RedDiamond? = null
)

data class ProfileUiModel(
    val userId: String,
    val displayName: String,
    val avatarText: String,
    val levelText: String,
    val headline: String,
    val bio: String,
    val followingCount: String,
    val followedCount: String,
    val schemeCount: String,
    val publicNewsCount: String,
    val privateCount: String,
    val creditCount: String,
    val asset: ProfileAssetUiModel,
    val entries: List<ProfileEntryUiModel>
) {
    /**
     * headline and bio fall back only when null. A blank string from the server is shown as blank.
     */
    constructor(dto: MobileUserProfileDto) : this(
        userId = dto.userId,
        displayName = dto.displayName,
        avatarText = dto.avatarText,
        levelText = dto.levelText,
        headline = dto.headline ?: "官方专业预测员",
        bio = dto.bio ?: "保持完善资料，方案展示更完整。",
        followingCount = dto.followingCount,
        followedCount = dto.followedCount,
        schemeCount = dto.schemeCount,
        publicNewsCount = dto.publicNewsCount,
        privateCount = dto.privateCount,
        creditCount = dto.creditCount,
        asset = dto.asset.toAssetUiModel(),
        entries = dto.entries.map { ProfileEntryUiModel(it.title, it.subtitle, it.target) }
    )
}

/**
 * Each default is a placeholder for when no asset data has been loaded. The DTO constructor
 * replaces every field.
 */
data class ProfileAssetUiModel(
    val redDiamondBalance: String = "--",
    val redDiamondHint: String = "充值后可解锁专业方案",
    val redBeanBalance: String = "--",
    val redBeanHint: String = "参与活动后会自动更新",
    val availablePlanUnlock: String = "--",
    val availableDetailUnlock: String = "--",
    val assetsLastUpdatedAt: String = "--",
    val stableCapacityHint: String = "奖励兑换正在准备中，我们会尽快开放。",
    val matchLevel: String = "LV.00",
    val matchLevelHint: String = "还需更多投注积累"
) {
    constructor(dto: MobileProfileAssetDto) : this(
        redDiamondBalance = dto.redDiamondBalance,
        redDiamondHint = dto.redDiamondHint,
        redBeanBalance = dto.redBeanBalance,
        redBeanHint = dto.redBeanHint,
        availablePlanUnlock = dto.availablePlanUnlock,
        availableDetailUnlock = dto.availableDetailUnlock,
        assetsLastUpdatedAt = dto.assetsLastUpdatedAt,
        stableCapacityHint = dto.stableCapacityHint,
        matchLevel = dto.matchLevel,
        matchLevelHint = dto.matchLevelHint
    )
}

data class ProfileEntryUiModel(
    val title: String,
    val subtitle: String,
    val target: ProfileEntryTarget
) {
    constructor(dto: MobileProfileEntryDto) : this(
        title = dto.title,
        subtitle = dto.subtitle,
        target = dto.target
    )
}

data class ProfileEditUiState(
    val isSaving: Boolean = false,
    val message: String? = null
)

data class MyContentActionUiState(
    val archivingPostId: String? = null,
    val message: String? = null
)

data class SupportMessageUiModel(
    val id: String,
    val roleLabel: String,
    val content: String
) {
    constructor(message: MobileSupportMessageDto) : this(
        id = message.id,
        roleLabel = message.roleLabel,
        content = message.content
    )
}

data class MessageItemUiModel(
    val title: String,
    val detail: String,
    val categoryLabel: String,
    val unreadText: String
) {
    constructor(message: MobileMessageDto) : this(
        title = message.title,
        detail = message.detail,
        categoryLabel = message.categoryLabel,
        unreadText = message.unreadText
    )
}

/**
 * Sealed, so a when over a target only has to handle the plan and detail package cases.
 */
sealed interface ProfileUnlockPackageTarget

data class ProfileUnlockPlanTarget(
    val package_: ProfileUnlockPlanPackage
) : ProfileUnlockPackageTarget

data class ProfileUnlockDetailTarget(
    val package_: ProfileUnlockDetailPackage
) : ProfileUnlockPackageTarget

data class ProfileUnlockPlanPackage(
    val id: String,
    val label: String,
    val cost: String,
    val detail: String,
    val expiryLabel: String,
    val purchaseLimit: String,
    val enabled: Boolean
) {
    constructor(dto: MobileProfilePlanPackageDto) : this(
        id = dto.id,
        label = dto.label,
        cost = dto.cost,
        detail = dto.detail,
        expiryLabel = dto.expiryLabel,
        purchaseLimit = dto.purchaseLimit,
        enabled = dto.enabled
    )
}

data class ProfileUnlockDetailPackage(
    val id: String,
    val label: String,
    val cost: String,
    val detail: String,
    val expiryLabel: String,
    val purchaseLimit: String,
    val canUseRedDiamond: Boolean,
    val canUseRedBean: Boolean
) {
    constructor(dto: MobileProfileDetailPackageDto) : this(
        id = dto.id,
        label = dto.label,
        cost = dto.cost,
        detail = dto.detail,
        expiryLabel = dto.expiryLabel,
        purchaseLimit = dto.purchaseLimit,
        canUseRedDiamond = dto.canUseRedDiamond,
        canUseRedBean = dto.canUseRedBean
    )
}

/**
 * Holds every screen's state in one ViewModel. Coroutines run in viewModelScope and are cancelled
 * when the ViewModel is cleared.
 */
class AppViewModel : ViewModel() {
    private val api = AppRuntime.api
    /**
     * Shared with AppRuntime, which also receives session changes through updateSession and
     * clearSession.
     */
    val sessionState: StateFlow<AppSessionUiModel> = AppRuntime.sessionState
    private var supportLoadJob: Job? = null
    private var pendingSupportBody: String? = null
    private var pendingSupportClientMessageId: String? = null

    private val _homeState = MutableStateFlow<LoadState<HomeUiState>>(LoadState.Idle)
    private val _featuredMarketState = MutableStateFlow<LoadState<FeaturedMarketDto>>(LoadState.Idle)
    private val _libraryMarketState = MutableStateFlow<LoadState<LibraryMarketDto>>(LoadState.Idle)
    private val _schemeDetailState = MutableStateFlow<LoadState<SchemeDetailUiModel>>(LoadState.Idle)
    private val _newsDetailState = MutableStateFlow<LoadState<NewsDetailUiModel>>(LoadState.Idle)
    private val _assetsState = MutableStateFlow<LoadState<AssetsUiModel>>(LoadState.Idle)
    private val _myState = MutableStateFlow<LoadState<MyPageUiModel>>(LoadState.Idle)
    private val _myContentState = MutableStateFlow<LoadState<MyContentUiModel>>(LoadState.Idle)
    private val _myFollowsState = MutableStateFlow<LoadState<MyFollowsUiModel>>(LoadState.Idle)
    private val _myFollowsActionState = MutableStateFlow(MyFollowsActionUiState())
    private val _public404State = MutableStateFlow<LoadState<Public404UiModel>>(LoadState.Idle)
    private val _cloudStashState = MutableStateFlow<LoadState<CloudStashUiModel>>(LoadState.Idle)
    private val _effectMemoryState = MutableStateFlow<LoadState<EffectMemoryUiModel>>(LoadState.Idle)
    private val _hotTopicsState = MutableStateFlow<LoadState<HotTopicsUiModel>>(LoadState.Idle)
    private val _purchasedState = MutableStateFlow<LoadState<PurchasedPageUiModel>>(LoadState.Idle)
    private val _profileState = MutableStateFlow<LoadState<ProfileUiModel>>(LoadState.Idle)
    private val _profileDetailState = MutableStateFlow<LoadState<ProfileDetailUiModel>>(LoadState.Idle)
    private val _messagesState = MutableStateFlow<LoadState<MessagesPageUiModel>>(LoadState.Idle)
    private val _messageCenterState = MutableStateFlow<LoadState<MessageCenterUiModel>>(LoadState.Idle)
    private val _supportState = MutableStateFlow(SupportConversationUiState())
    private val _masterListState = MutableStateFlow<LoadState<HighYieldMasterListUiModel>>(LoadState.Idle)
    private val _redFlashState = MutableStateFlow<LoadState<RedFlashPageUiModel>>(LoadState.Idle)
    private val _luckyRewardState = MutableStateFlow<LoadState<LuckyRewardPageUiModel>>(LoadState.Idle)
    private val _redBeanLedgerState = MutableStateFlow<LoadState<AssetLedgerUiModel.RedBean>>(LoadState.Idle)
    private val _redDiamondLedgerState = MutableStateFlow<LoadState<AssetLedgerUiModel.RedDiamond>>(LoadState.Idle)
    private val _revenueState = MutableStateFlow<LoadState<RevenuePageUiModel>>(LoadState.Idle)
    private val _rebateClaimState = MutableStateFlow<LoadState<RebateClaimTabUiModel>>(LoadState.Idle)
    private val _unlockMessage = MutableStateFlow<String?>(null)
    private val _authState = MutableStateFlow<LoadState<AppSessionUiModel>>(LoadState.Idle)
    private val _loginState = MutableStateFlow(LoginUiState())
    private val _tradeCenterState = MutableStateFlow<LoadState<TradeCenterUiModel>>(LoadState.Idle)
    private val _snippetSchemeState = MutableStateFlow<LoadState<SnippetSchemeUiModel>>(LoadState.Idle)
    private val _marketReviewState = MutableStateFlow<LoadState<MarketReviewUiModel>>(LoadState.Idle)
    private val _yieldStatsState = MutableStateFlow<LoadState<YieldStatsUiModel>>(LoadState.Idle)
    private val _openResultsState = MutableStateFlow<LoadState<OpenResultsUiModel>>(LoadState.Idle)
    private val _aiEffectState = MutableStateFlow<LoadState<AiEffectScreenUiModel>>(LoadState.Idle)
    private val _webViewFallbackState = MutableStateFlow<WebViewFallbackUiState?>(null)
    private val _profileEditState = MutableStateFlow(ProfileEditUiState())
    /**
     * Paging positions are plain vars, not flows, so changing them alone does not notify any
     * screen.
     */
    private var homeFeaturedPage = HomeFeaturedPageState()
    private var homeLibraryPage = HomeLibraryPageState()

    private val _myContentActionState = MutableStateFlow(MyContentActionUiState())

    fun updateMyProfile(nickname: String, headline: String, bio: String, avatarUrl: String) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _profileEditState.value = ProfileEditUiState(message = "请先登录后再编辑资料")
            return
        }
        // Only the nickname is required. Headline and bio are sent even when they trim to empty
        // strings.
        val nextNickname = nickname.trim()
        if (nextNickname.isBlank()) {
            _profileEditState.value = ProfileEditUiState(message = "昵称不能为空")
            return
        }
        val nextHeadline = headline.trim()
        val nextBio = bio.trim()
        // A blank avatar after trimming means the avatar request is skipped, keeping the current
        // one.
        val nextAvatarUrl = avatarUrl.trim()
        // Every later outcome assigns a fresh ProfileEditUiState, so isSaving is always cleared on
        // success, failure or unauthorized.
        _profileEditState.value = ProfileEditUiState(isSaving = true)
        viewModelScope.launch {
            val profileResult = api.updateMeProfile(
                UpdateMeProfileRequestDto(userId, nextNickname, nextHeadline, nextBio)
            )
            // handleUnauthorized receives a reset of the edit state to run when it handles the
            // error. A true result ends the save with no message.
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
                // When the avatar is sent, its result replaces the profile result. The session
                // applied below is the later of the two responses.
                session = avatarResult.getOrThrow()
            }
            // The returned profile is applied onto the current session value through withProfile
            // rather than replacing it. The state therefore starts from what sessionState already
            // holds.
            AppRuntime.updateSession(sessionState.value.withProfile(session))
            _profileEditState.value = ProfileEditUiState(message = "资料已保存")
            // Forces a reload of the personal page so it reflects the saved profile instead of a
            // cached copy.
            loadMy(true)
        }
    }

    fun consumeProfileEditMessage() {
        // Only the message is cleared, so a save still in progress keeps its isSaving flag.
        _profileEditState.value = _profileEditState.value.copy(message = null)
    }

    fun archiveMyPost(postId: String) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _myContentActionState.value = MyContentActionUiState(message = "请先登录后再管理内容")
            return
        }
        val trimmedPostId = postId.trim()
        // A blank id is dropped silently, with no message and no state change.
        if (trimmedPostId.isBlank()) {
            return
        }
        // archivingPostId marks which post shows progress. Assigning a new state also drops any
        // earlier message.
        _myContentActionState.value = MyContentActionUiState(archivingPostId = trimmedPostId)
        viewModelScope.launch {
            // userId was read before launching, so the request uses the user who was signed in
            // when archiving began.
            val result = api.archiveAuthorPost(trimmedPostId, ArchiveAuthorPostRequestDto(userId))
            if (handleUnauthorized(result.exceptionOrNull()) {
                    _myContentActionState.value = MyContentActionUiState()
                }
            ) {
                return@launch
            }
            // On success the content list is force-reloaded. On failure the list is left as it was
            // and only the message changes.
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

    fun expireSessionForDebug() {
        val session = sessionState.value
        if (!session.isAuthenticated) {
            _authState.value = LoadState.Error("当前没有可用的登录状态")
            return
        }
        // Swaps in a placeholder token and then validates, exercising how validation reacts to a
        // token that is not a real one. Only an authenticated session is altered, since the check
        // above stops earlier.
        AppRuntime.updateSession(session.copy(token = "expired-token"))
        validateCurrentSession()
    }

    fun logout() {
        // The session is cleared first so that loadHome below runs without a signed-in user.
        AppRuntime.clearSession()
        // Only per-user states are reset. Home, market and other public states keep their data
        // until loadHome refreshes home.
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
        // The running support load is cancelled and its pending outgoing message is forgotten
        // together with the conversation reset.
        supportLoadJob?.cancel()
        pendingSupportBody = null
        pendingSupportClientMessageId = null
        _redBeanLedgerState.value = LoadState.Idle
        _redDiamondLedgerState.value = LoadState.Idle
        _revenueState.value = LoadState.Idle
        // Goes out through the unlock message flow, which doubles as a one-off notice channel.
        _unlockMessage.value = "已退出登录"
        loadHome(true)
    }

    fun loadPurchased(forceRefresh: Boolean = false) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _purchasedState.value = LoadState.Error("请先登录后查看解锁方案")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val existing = _purchasedState.value as? LoadState.Success<PurchasedPageUiModel>
        // The Success snapshot is taken before this check. A forced refresh over a shown page then
        // never passes through Loading, and on failure the old page is kept.
        if (!forceRefresh && _purchasedState.value is LoadState.Success) {
            return
        }
        // Loading is shown only when no page exists yet. Covers the first load and any load after
        // an Error or Idle state.
        if (existing == null) {
            _purchasedState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val result = api.getMePurchasedResults(userId)
            // No reset callback is passed here, so on an unauthorized result this method writes
            // nothing to the purchased state.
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

}
