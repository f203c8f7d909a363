/*
 * Renders the "my" page as one lazy list inside a refresh viewport. MyScreen builds the list and
 * hands its LazyListScope to a MyScreenLazyContent instance, which picks rows by sign-in and load
 * state. There are three layouts: a guest card with asset tiles and a menu wired to login;
 * session-based fallback rows with zero counts; and rows fed by the loaded overview.
 * AssetDashboard and FunctionMenuGroup serve all three layouts, and UserProfileCard serves the two
 * signed-in ones; only their data and callbacks differ. Callbacks pass down from MyScreen's
 * parameters, and each one left unset defaults to the shared MyScreenNoOp object.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dradetra.android.app.AppRuntime
import com.dradetra.android.app.AppSessionUiModel
import com.dradetra.android.app.InlineUnlockMessage
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MyPageUiModel
import com.dradetra.android.ui.components.HlmButton
import com.dradetra.android.ui.components.HlmCard
import com.dradetra.android.ui.icons.DradetraLineIcon
import com.dradetra.android.ui.icons.DradetraLineIconKind
import com.dradetra.android.ui.icons.RedBeanIcon
import com.dradetra.android.ui.icons.RedDiamondIcon
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.RefreshViewport
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.android.ui.utils.rememberRefreshableLazyListState
import com.dradetra.shared.dto.CreatorGrowthOverviewDto
import com.dradetra.shared.dto.LoginUserSession
import com.dradetra.shared.dto.MeOverviewDto
import com.dradetra.shared.dto.MobileDashboardStatsDto

/**
 * Entry composable for the page. onRetry serves two roles: it is the pull-to-refresh action given
 * to RefreshViewport and the reload action of the error banner, which arrives as onRefresh.
 * Several callbacks are renamed on the way down, for example onEditBio becomes
 * onProfileIntroClick, onSwitchToCreator becomes onApplyExpertClick, onOpenRevenue becomes
 * onDistributionClick and onOpenMyContent becomes onPublishClick.
 */
@Composable
fun MyScreen(
    contentPadding: PaddingValues,
    session: AppSessionUiModel,
    loadState: LoadState<MyPageUiModel>,
    onRetry: () -> Unit,
    onLoginClick: () -> Unit,
    onLogout: () -> Unit,
    onOpenPurchased: () -> Unit,
    onOpenMyContent: () -> Unit,
    onOpenMyFollows: () -> Unit,
    onOpenRevenue: () -> Unit = MyScreenNoOp,
    onOpenTeam: () -> Unit = MyScreenNoOp,
    onSwitchToCreator: () -> Unit = MyScreenNoOp,
    onOpenSupport: () -> Unit = MyScreenNoOp,
    redDiamondBalance: Int = 0,
    onOpenMessages: () -> Unit = MyScreenNoOp,
    onOpenSettings: () -> Unit = MyScreenNoOp,
    onPickAvatar: () -> Unit = MyScreenNoOp,
    onEditNickname: () -> Unit = MyScreenNoOp,
    onEditBio: () -> Unit = MyScreenNoOp,
    onOpenRedBeanLedger: () -> Unit = MyScreenNoOp,
    onOpenRedDiamondLedger: () -> Unit = MyScreenNoOp,
    message: String? = null,
    onMessageShown: () -> Unit = MyScreenNoOp,
) {
    val listState = rememberRefreshableLazyListState("my")
    // Pull-to-refresh is only allowed while the list is scrolled to the very top.
    val canRefresh = remember(listState) { { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 } }
    // The refresh indicator is tied to loadState being Loading. enabled follows
    // session.isAuthenticated, so a signed-out user cannot pull to refresh at all. The canRefresh
    // lambda is remembered per listState and reads the scroll position each time it is called, not
    // once at composition.
    RefreshViewport(loadState == LoadState.Loading, onRetry, Modifier.fillMaxSize().background(DradeTraColors.surface), enabled = session.isAuthenticated, canRefresh = canRefresh) {
        // The caller's insets are added to the list's own padding: top gets 16dp more and bottom
        // 18dp more. For example, a 56dp top inset gives 72dp before the first row. Horizontal
        // padding is fixed at 16dp, and rows are spaced 12dp apart.
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(DradeTraColors.surface).padding(horizontal = 16.dp),
            state = listState,
            contentPadding = PaddingValues(top = contentPadding.calculateTopPadding() + 16.dp, bottom = contentPadding.calculateBottomPadding() + 18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A pending message becomes the first row, ahead of every layout MyScreenLazyContent
            // adds, and onMessageShown is handed to InlineUnlockMessage with it.
            message?.let { item { InlineUnlockMessage(it, onMessageShown) } }
            // A new MyScreenLazyContent is built each time this list content runs and is invoked
            // at once with the list scope, so the session and load state it captures are the
            // current ones. isCreator is true only when role equals "expert" exactly; any other
            // role, including null, gives the non-creator menu title.
            MyScreenLazyContent(
                session = session,
                state = loadState,
                onOpenLogin = onLoginClick,
                onSupportClick = onOpenSupport,
                onSettingsClick = onOpenSettings,
                onAvatarClick = onPickAvatar,
                onNicknameClick = onEditNickname,
                onProfileIntroClick = onEditBio,
                onApplyExpertClick = onSwitchToCreator,
                redDiamondBalance = redDiamondBalance,
                onRedBeanLedgerClick = onOpenRedBeanLedger,
                onRedDiamondLedgerClick = onOpenRedDiamondLedger,
                isCreator = session.role == "expert",
                onPurchasedClick = onOpenPurchased,
                onFollowsClick = onOpenMyFollows,
                onMessagesClick = onOpenMessages,
                onPublishClick = onOpenMyContent,
                onDistributionClick = onOpenRevenue,
                onTeamClick = onOpenTeam,
                onLogout = onLogout,
                onRefresh = onRetry,
            )(this)
        }
    }
}

/** The session as a profile, for the rows shown before the overview arrives; null when signed out. */
internal fun toFallbackProfile(session: AppSessionUiModel): LoginUserSession? {
    // Without a userId there is no fallback profile. UserProfileCard then shows an empty name, an
    // empty avatar letter and the intro prompt.
    val userId = session.userId ?: return null
    // Session fields are copied one to one, except that displayName becomes nickname.
    // creatorGrowth is copied too, but UserProfileCard reads growth from its own parameter, not
    // from this profile.
    return LoginUserSession(
        id = userId,
        phone = session.phone,
        nickname = session.displayName,
        role = session.role,
        displayId = session.displayId,
        email = session.email,
        emailVerified = session.emailVerified,
        phoneVerified = session.phoneVerified,
        creatorTier = session.creatorTier,
        avatarUrl = session.avatarUrl,
        headline = session.headline,
        bio = session.bio,
        creatorGrowth = session.creatorGrowth,
    )
}

/**
 * All seven counts are zero, so every count row in FunctionMenuGroup hides its trailing text,
 * because counts appear only when above zero.
 */
internal fun emptyDashboardStats() = MobileDashboardStatsDto(0, 0, 0, 0, 0, 0, 0)

@Composable
private fun ProfileAvatar(avatarUrl: String?, name: String, onClick: () -> Unit) {
    // clip comes before background, so the soft brand fill is drawn as a 64dp circle. The whole
    // circle is the tap target for onClick.
    Box(
        Modifier.size(64.dp).clip(CircleShape).background(DradeTraColors.surfaceBrandSoft).debounceClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // A null, empty or whitespace-only URL shows the first character of name instead, and an
        // empty name gives an empty letter. Otherwise the URL is passed through
        // AppRuntime.apiAssetUrl before loading, and Crop fills the 64dp box without letterboxing.
        if (avatarUrl.isNullOrBlank()) {
            Text(name.take(1), color = DradeTraColors.brand, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        } else {
            AsyncImage(model = AppRuntime.apiAssetUrl(avatarUrl), contentDescription = "头像", modifier = Modifier.size(64.dp), contentScale = ContentScale.Crop)
        }
    }
}

@Composable
private fun GuestProfileCard(onOpenLogin: () -> Unit) {
    HlmCard(Modifier.fillMaxWidth()) {
        // The avatar, text and button share one row centred vertically. The weighted column takes
        // the space between them, which keeps the login button at the far end.
        Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // A null URL forces the letter avatar. Tapping the avatar opens login, just as the
            // button does.
            ProfileAvatar(null, "未", onOpenLogin)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("未登录", color = DradeTraColors.neutralStrong, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text("登录后查看已购方案、关注和收益", color = DradeTraColors.neutralSoft, fontSize = 12.sp)
            }
            HlmButton(text = "登录", onClick = onOpenLogin)
        }
    }
}

@Composable
private fun UserProfileCard(
    profile: LoginUserSession?,
    creatorGrowth: CreatorGrowthOverviewDto?,
    onSettingsClick: () -> Unit,
    onAvatarClick: () -> Unit,
    onNicknameClick: () -> Unit,
    onProfileIntroClick: () -> Unit,
    onApplyExpertClick: () -> Unit,
) {
    // The name prefers a non-blank nickname, then the phone, then an empty string. For example, a
    // nickname of spaces with a phone set shows the phone, and with neither set the name is empty.
    val name = profile?.nickname?.takeIf { it.isNotBlank() } ?: profile?.phone.orEmpty()
    // A blank bio falls back to the headline, then to the prompt.
    val intro = profile?.bio?.takeIf { it.isNotBlank() } ?: profile?.headline?.takeIf { it.isNotBlank() }
    HlmCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                // The resolved name is also the avatar's fallback letter source, so a missing
                // nickname makes the letter the phone's first digit.
                ProfileAvatar(profile?.avatarUrl, name, onAvatarClick)
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The name text is itself the tap target for nickname editing. It is kept to
                    // one line with an ellipsis, so a long name cannot push the settings icon
                    // away.
                    Text(name, Modifier.debounceClickable(onClick = onNicknameClick), color = DradeTraColors.neutralStrong, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // The ID line appears only when displayId is non-null. An empty displayId
                    // still renders with the "ID " prefix.
                    profile?.displayId?.let { Text("ID $it", color = DradeTraColors.neutralSoft, fontSize = 12.sp) }
                    // The growth label prefers shortLabel and falls back to displayTitle. There is
                    // no label at all when creatorGrowth is null.
                    creatorGrowth?.let { Text(it.shortLabel ?: it.displayTitle, color = DradeTraColors.brand, fontSize = 12.sp, fontWeight = FontWeight.Bold) }
                }
                DradetraLineIcon(DradetraLineIconKind.Settings, DradeTraColors.neutral, 22.dp, Modifier.debounceClickable(onClick = onSettingsClick))
            }
            // A null intro shows the prompt in the soft colour, and a real intro shows in the
            // normal colour. Both are capped at two lines, and the full-width line is the tap
            // target for editing the bio.
            Text(intro ?: "添加个人简介", Modifier.fillMaxWidth().debounceClickable(onClick = onProfileIntroClick), color = if (intro == null) DradeTraColors.neutralSoft else DradeTraColors.neutral, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Only an eligible account gets the apply button.
            if (creatorGrowth?.expertAdmissionState == "eligible") HlmButton(text = "申请成为专家", onClick = onApplyExpertClick, modifier = Modifier.fillMaxWidth())
        }
    }
}

@Composable
private fun AssetDashboard(
    availableCount: Int,
    diamondAmount: Int,
    onOpenBeanLedger: () -> Unit,
    onOpenDiamondLedger: () -> Unit,
) {
    // Each tile gets weight 1f, so the two tiles split the row width evenly after the 12dp gap.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        AssetTile("红豆", availableCount, onOpenBeanLedger, Modifier.weight(1f)) { RedBeanIcon(22.dp) }
        AssetTile("红钻", diamondAmount, onOpenDiamondLedger, Modifier.weight(1f)) { RedDiamondIcon(22.dp) }
    }
}

@Composable
private fun AssetTile(label: String, amount: Int, onClick: () -> Unit, modifier: Modifier, icon: @Composable () -> Unit) {
    // debounceClickable wraps the whole card, so a tap anywhere on the tile opens its ledger. The
    // trailing chevron is only a visual cue.
    HlmCard(modifier.debounceClickable(onClick = onClick)) {
        Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            icon()
            Column(Modifier.weight(1f)) {
                Text(label, color = DradeTraColors.neutralSoft, fontSize = 12.sp)
                // The amount is shown with toString and no formatting, so 12000 renders as 12000
                // and a negative value keeps its sign.
                Text(amount.toString(), color = DradeTraColors.neutralStrong, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
            DradetraLineIcon(DradetraLineIconKind.ChevronRight, DradeTraColors.neutralSoft, 16.dp)
        }
    }
}

@Composable
private fun FunctionMenuGroup(
    isCreator: Boolean,
    subtitle: String,
    stats: MobileDashboardStatsDto,
    onPurchasedClick: () -> Unit,
    onFollowsClick: () -> Unit,
    onMessagesClick: () -> Unit,
    onPublishClick: () -> Unit,
    onDistributionClick: () -> Unit,
    onTeamClick: () -> Unit,
    onLogout: () -> Unit,
    onSupportClick: () -> Unit,
    onSettingsClick: () -> Unit,
    loggedIn: Boolean,
) {
    HlmCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(vertical = 4.dp)) {
            // Count rows show trailing text only when the count is above zero; zero or less hides
            // it.
            MenuRow("已购方案", stats.purchasedSchemeCount.takeIf { it > 0 }?.toString(), onPurchasedClick)
            // Follows add scheme and expert counts before the check. For example, 2 + 3 shows 5,
            // while 0 + 0 shows nothing.
            MenuRow("我的关注", (stats.followedSchemeCount + stats.followedExpertCount).takeIf { it > 0 }?.toString(), onFollowsClick)
            // Unread messages show the count with a suffix, and only when at least one is unread.
            MenuRow("消息中心", stats.unreadMessageCount.takeIf { it > 0 }?.let { "$it 条未读" }, onMessagesClick)
            // The title depends on isCreator, while the subtitle is always shown as given. The
            // signed-in and guest menus each pass their own subtitle.
            MenuRow(if (isCreator) "创作管理" else "我的发布", subtitle, onPublishClick)
            MenuRow("分销收益", null, onDistributionClick)
            MenuRow("我的团队", null, onTeamClick)
            MenuRow("客服反馈", null, onSupportClick)
            MenuRow("设置", null, onSettingsClick)
            // The logout row exists only when loggedIn, so the guest menu has eight rows and the
            // signed-in menus have nine.
            if (loggedIn) MenuRow("退出登录", null, onLogout)
        }
    }
}

@Composable
private fun MenuRow(title: String, trailing: String?, onClick: () -> Unit) {
    // The click modifier comes before padding, so the whole row, including its 13dp vertical
    // padding, responds to taps.
    Row(
        Modifier.fillMaxWidth().debounceClickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 13.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, Modifier.weight(1f), color = DradeTraColors.neutralStrong, fontSize = 15.sp)
        // The title takes the remaining width by weight, and the trailing text is kept to one
        // ellipsized line beside the chevron.
        trailing?.let { Text(it, color = DradeTraColors.neutralSoft, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
        DradetraLineIcon(DradetraLineIconKind.ChevronRight, DradeTraColors.neutralSoft, 16.dp)
    }
}

@Composable
private fun InlineNetworkState(message: String, onRefresh: () -> Unit) {
    // The background is applied with its shape before padding, so the rounded 16dp warning fill
    // spans the 12dp inner padding as well.
    Row(
        Modifier.fillMaxWidth().background(DradeTraColors.surfaceWarningSoft, RoundedCornerShape(16.dp)).padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An empty or whitespace-only message falls back to the built-in default notice, so the
        // banner never shows blank text.
        Text(message.ifBlank { "网络或服务短暂异常，请稍后刷新再看。" }, Modifier.weight(1f), color = DradeTraColors.warning, fontSize = 12.sp)
        // Only this reload text is tappable; the rest of the banner ignores taps.
        Text("重新加载", Modifier.debounceClickable(onClick = onRefresh), color = DradeTraColors.brand, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Builds the "my" page rows into a LazyListScope. All values are captured at construction, so
 * showing new session or load state needs a new instance.
 */
internal class MyScreenLazyContent(
    private val session: AppSessionUiModel,
    private val state: LoadState<MyPageUiModel>,
    private val onOpenLogin: () -> Unit,
    private val onSupportClick: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val onAvatarClick: () -> Unit,
    private val onNicknameClick: () -> Unit,
    private val onProfileIntroClick: () -> Unit,
    private val onApplyExpertClick: () -> Unit,
    private val redDiamondBalance: Int,
    private val onRedBeanLedgerClick: () -> Unit,
    private val onRedDiamondLedgerClick: () -> Unit,
    private val isCreator: Boolean,
    private val onPurchasedClick: () -> Unit,
    private val onFollowsClick: () -> Unit,
    private val onMessagesClick: () -> Unit,
    private val onPublishClick: () -> Unit,
    private val onDistributionClick: () -> Unit,
    private val onTeamClick: () -> Unit,
    private val onLogout: () -> Unit,
    private val onRefresh: () -> Unit,
) : Function1<LazyListScope, Unit> {
    /**
     * Adds exactly one of three layouts: a login prompt when signed out, session-based fallback
     * rows while not loaded or after an error, or the full overview on Success.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        // Sign-in is checked before load state, so a signed-out user never sees profile rows, even
        // if a Success state is still held.
        if (!session.isAuthenticated) {
            // Each guest section is added as its own lazy item, in the fixed order card, assets,
            // then menu.
            lazyListScope.item { MyScreenLoginPromptHeader(onOpenLogin = onOpenLogin) }
            lazyListScope.item { MyScreenLoginPromptBody(onOpenLogin = onOpenLogin) }
            lazyListScope.item {
                MyScreenLoginPromptFooter(
                    onOpenLogin = onOpenLogin,
                    onSupportClick = onSupportClick
                )
            }
            // Returning here keeps the load-state checks below from adding rows to the guest
            // layout.
            return
        }
        // Errors render the same fallback rows as Idle and Loading, so the page stays usable. Only
        // the retry banner differs.
        if (state == LoadState.Idle || state == LoadState.Loading || state is LoadState.Error) {
            // Built from the session alone, because no overview exists in these states.
            val profile = toFallbackProfile(session)
            // The fallback rows mirror the Success layout: profile, assets and menu, in that
            // order. The retry banner is the only extra item.
            lazyListScope.item {
                MyScreenProfileSection(
                    fallbackProfile = profile,
                    session = session,
                    onSettingsClick = onSettingsClick,
                    onAvatarClick = onAvatarClick,
                    onNicknameClick = onNicknameClick,
                    onProfileIntroClick = onProfileIntroClick,
                    onApplyExpertClick = onApplyExpertClick,
                )
            }
            lazyListScope.item {
                MyScreenFallbackAssetSection(
                    redDiamondBalance = redDiamondBalance,
                    onRedBeanLedgerClick = onRedBeanLedgerClick,
                    onRedDiamondLedgerClick = onRedDiamondLedgerClick
                )
            }
            lazyListScope.item {
                MyScreenFallbackMenu(
                    isCreator = isCreator,
                    onPurchasedClick = onPurchasedClick,
                    onFollowsClick = onFollowsClick,
                    onMessagesClick = onMessagesClick,
                    onPublishClick = onPublishClick,
                    onDistributionClick = onDistributionClick,
                    onTeamClick = onTeamClick,
                    onLogout = onLogout,
                    onSupportClick = onSupportClick,
                    onSettingsClick = onSettingsClick
                )
            }
            // Only errors get the retry banner. Idle and Loading show no retry control.
            if (state is LoadState.Error) {
                lazyListScope.item {
                    MyScreenRetryBanner(
                        state = state,
                        onRefresh = onRefresh
                    )
                }
            }
            // Returning here keeps the overview rows from being added after the fallback rows.
            return
        }
        // Any other LoadState adds no rows and leaves this section empty.
        if (state !is LoadState.Success) return
        // state is a private val, so the Success check above smart-casts it and value is read
        // without an explicit cast.
        val overview = state.value.overview
        // Creator growth comes from the overview, then the profile, then the session.
        val growth = overview.creatorGrowth ?: overview.profile.creatorGrowth
        ?: session.creatorGrowth
        // A null growth value from all three sources gives the generic subtitle. A negative
        // remaining quota shows as 0, so -3 renders as 0.
        val subtitle = growth?.let {
            // Eligibility wins over quota: an eligible account sees the certification subtitle
            // whatever quota remains. Any other admission state shows the remaining quota, for
            // example 4 left gives the daily-quota text with 4.
            if (it.expertAdmissionState == "eligible") {
                "你已达到专家认证条件"
            } else {
                "今日可发 ${it.paidSchemeQuotaRemaining.coerceAtLeast(0)} 条付费方案"
            }
        } ?: "发布内容、管理创作"
        // The header receives the resolved growth, so the growth label and the apply button follow
        // the same overview, profile, session chain used for the subtitle.
        lazyListScope.item {
            MyScreenProfileHeader(
                overview = overview,
                creatorGrowth = growth,
                onSettingsClick = onSettingsClick,
                onAvatarClick = onAvatarClick,
                onNicknameClick = onNicknameClick,
                onProfileIntroClick = onProfileIntroClick,
                onApplyExpertClick = onApplyExpertClick,
            )
        }
        lazyListScope.item {
            // A missing red bean balance shows as 0. The red diamond balance comes from the
            // constructor, not the overview, as in the fallback rows.
            AssetDashboard(
                availableCount = overview.profile.redBeanBalance ?: 0,
                diamondAmount = redDiamondBalance,
                onOpenBeanLedger = onRedBeanLedgerClick,
                onOpenDiamondLedger = onRedDiamondLedgerClick,
            )
        }
        // The menu receives the subtitle computed above, and passing overview lets its counts come
        // from overview.stats.
        lazyListScope.item {
            MyScreenCreatorMenu(
                isCreator = isCreator,
                creatorSubtitle = subtitle,
                overview = overview,
                onPurchasedClick = onPurchasedClick,
                onFollowsClick = onFollowsClick,
                onMessagesClick = onMessagesClick,
                onPublishClick = onPublishClick,
                onDistributionClick = onDistributionClick,
                onTeamClick = onTeamClick,
                onLogout = onLogout,
                onSupportClick = onSupportClick,
                onSettingsClick = onSettingsClick,
            )
        }
    }
}

/**
 * Guest profile card; its only action is the callback that opens login.
 */
@Composable
private fun MyScreenLoginPromptHeader(onOpenLogin: () -> Unit) {
  // Only onOpenLogin is passed, because the guest card has no settings, avatar or nickname actions
  // of its own.
  GuestProfileCard(onOpenLogin = onOpenLogin)
}

@Composable
private fun MyScreenLoginPromptBody(onOpenLogin: () -> Unit) {
  // Guest view shows zero beans and zero diamonds, and both ledger taps open login.
  AssetDashboard(
    availableCount = 0,
    diamondAmount = 0,
    onOpenBeanLedger = onOpenLogin,
    onOpenDiamondLedger = onOpenLogin,
  )
}

/**
 * The all-zero stats are built inline here rather than through emptyDashboardStats(), with the
 * same seven zero values.
 */
@Composable
private fun MyScreenLoginPromptFooter(onOpenLogin: () -> Unit, onSupportClick: () -> Unit) {
  // Guest menu: every action except support opens login, logout included. All seven stats are
  // zero.
  FunctionMenuGroup(
    isCreator = false,
    subtitle = "登录后发布内容、管理创作",
    stats = MobileDashboardStatsDto(0, 0, 0, 0, 0, 0, 0),
    onPurchasedClick = onOpenLogin,
    onFollowsClick = onOpenLogin,
    onMessagesClick = onOpenLogin,
    onPublishClick = onOpenLogin,
    onDistributionClick = onOpenLogin,
    onTeamClick = onOpenLogin,
    onLogout = onOpenLogin,
    onSupportClick = onSupportClick,
    onSettingsClick = onOpenLogin,
    loggedIn = false,
  )
}

@Composable
private fun MyScreenProfileSection(
  fallbackProfile: LoginUserSession?,
  session: AppSessionUiModel,
  onSettingsClick: () -> Unit,
  onAvatarClick: () -> Unit,
  onNicknameClick: () -> Unit,
  onProfileIntroClick: () -> Unit,
  onApplyExpertClick: () -> Unit,
) {
  // fallbackProfile may be null and is passed as is. Creator growth is read from the session, not
  // from a loaded overview.
  UserProfileCard(
    profile = fallbackProfile,
    creatorGrowth = session.creatorGrowth,
    onSettingsClick = onSettingsClick,
    onAvatarClick = onAvatarClick,
    onNicknameClick = onNicknameClick,
    onProfileIntroClick = onProfileIntroClick,
    onApplyExpertClick = onApplyExpertClick,
  )
}

@Composable
private fun MyScreenFallbackAssetSection(
  redDiamondBalance: Int,
  onRedBeanLedgerClick: () -> Unit,
  onRedDiamondLedgerClick: () -> Unit,
) {
  // Bean count is always zero here; only the diamond balance reflects real data.
  AssetDashboard(
    availableCount = 0,
    diamondAmount = redDiamondBalance,
    onOpenBeanLedger = onRedBeanLedgerClick,
    onOpenDiamondLedger = onRedDiamondLedgerClick,
  )
}

@Composable
private fun MyScreenFallbackMenu(
  isCreator: Boolean,
  onPurchasedClick: () -> Unit,
  onFollowsClick: () -> Unit,
  onMessagesClick: () -> Unit,
  onPublishClick: () -> Unit,
  onDistributionClick: () -> Unit,
  onTeamClick: () -> Unit,
  onLogout: () -> Unit,
  onSupportClick: () -> Unit,
  onSettingsClick: () -> Unit,
) {
  // Logged-in menu with a fixed subtitle and emptyDashboardStats(), so it needs no overview,
  // unlike the menu fed from overview.stats.
  FunctionMenuGroup(
    isCreator = isCreator,
    subtitle = "发布内容、管理创作",
    stats = emptyDashboardStats(),
    onPurchasedClick = onPurchasedClick,
    onFollowsClick = onFollowsClick,
    onMessagesClick = onMessagesClick,
    onPublishClick = onPublishClick,
    onDistributionClick = onDistributionClick,
    onTeamClick = onTeamClick,
    onLogout = onLogout,
    onSupportClick = onSupportClick,
    onSettingsClick = onSettingsClick,
    loggedIn = true,
  )
}

@Composable
private fun MyScreenRetryBanner(state: LoadState<MyPageUiModel>, onRefresh: () -> Unit) {
  // State must be LoadState.Error; any other state throws ClassCastException here.
  val error = state as LoadState.Error
  // The banner text comes straight from the error message. A blank message shows
  // InlineNetworkState's default notice instead.
  InlineNetworkState(message = error.message, onRefresh = onRefresh)
}

@Composable
private fun MyScreenProfileHeader(
  overview: MeOverviewDto,
  creatorGrowth: CreatorGrowthOverviewDto?,
  onSettingsClick: () -> Unit,
  onAvatarClick: () -> Unit,
  onNicknameClick: () -> Unit,
  onProfileIntroClick: () -> Unit,
  onApplyExpertClick: () -> Unit,
) {
  // Profile comes from the loaded overview, while creatorGrowth is passed separately rather than
  // read from it.
  UserProfileCard(
    profile = overview.profile,
    creatorGrowth = creatorGrowth,
    onSettingsClick = onSettingsClick,
    onAvatarClick = onAvatarClick,
    onNicknameClick = onNicknameClick,
    onProfileIntroClick = onProfileIntroClick,
    onApplyExpertClick = onApplyExpertClick,
  )
}

@Composable
private fun MyScreenCreatorMenu(
  isCreator: Boolean,
  creatorSubtitle: String,
  overview: MeOverviewDto,
  onPurchasedClick: () -> Unit,
  onFollowsClick: () -> Unit,
  onMessagesClick: () -> Unit,
  onPublishClick: () -> Unit,
  onDistributionClick: () -> Unit,
  onTeamClick: () -> Unit,
  onLogout: () -> Unit,
  onSupportClick: () -> Unit,
  onSettingsClick: () -> Unit,
) {
  // Logged-in menu. Counts come from overview.stats and the subtitle from the caller, so both
  // follow the loaded overview instead of fixed values.
  FunctionMenuGroup(
    isCreator = isCreator,
    subtitle = creatorSubtitle,
    stats = overview.stats,
    onPurchasedClick = onPurchasedClick,
    onFollowsClick = onFollowsClick,
    onMessagesClick = onMessagesClick,
    onPublishClick = onPublishClick,
    onDistributionClick = onDistributionClick,
    onTeamClick = onTeamClick,
    onLogout = onLogout,
    onSupportClick = onSupportClick,
    onSettingsClick = onSettingsClick,
    loggedIn = true,
  )
}

/**
 * Stateless callback that ignores the call. One shared instance serves every use.
 */
internal object MyScreenNoOp : Function0<Unit> {
    /**
     * Every callback parameter of MyScreen that has a default uses this object, so a tap on an
     * unwired action does nothing.
     */
    override fun invoke() {}
}

/**
 * Empty handler. Invoking it has no effect and keeps no state.
 */
internal object MyScreenNoOp3 : Function0<Unit> {
    override fun invoke() {}
}

/**
 * Callback that does nothing. A single shared object is used wherever it is passed.
 */
internal object MyScreenNoOp4 : Function0<Unit> {
    override fun invoke() {}
}

/**
 * No-action handler. Calling it any number of times changes nothing.
 */
internal object MyScreenNoOp5 : Function0<Unit> {
    override fun invoke() {}
}

/**
 * Empty callback object. It is stateless, so sharing it is harmless.
 */
internal object MyScreenNoOp6 : Function0<Unit> {
    override fun invoke() {}
}

/**
 * Handler that returns immediately and performs no action or side effect.
 */
internal object MyScreenNoOp7 : Function0<Unit> {
    override fun invoke() {}
}

/**
 * Shared empty callback. Invoking it leaves all screen state unchanged.
 */
internal object MyScreenNoOp8 : Function0<Unit> {
    override fun invoke() {}
}

/**
 * Stateless no-op callback that ignores every invocation it receives.
 */
internal object MyScreenNoOp9 : Function0<Unit> {
    override fun invoke() {}
}
