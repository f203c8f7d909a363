/*
 * Draws the page for the current shell route and connects each screen's callbacks to AppViewModel
 * and to the shared navigation state. The caller owns the tab, back stack, post-login target,
 * sheet flags and drafts and passes them in as State holders, so callbacks here write them
 * directly and the caller recomposes with the new route. Two overlays, the publish chooser and the
 * profile quick-edit sheet, are drawn before the route's page whenever their state is set. Most
 * openers start a forced ViewModel load before pushing a route, so the page appears with its
 * request already running. Signed-out actions record a post-login route before sending the user to
 * sign in.
 */
package com.dradetra.android.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.dradetra.android.feature.auth.LoginScreen
import com.dradetra.android.feature.expert.ExpertScreen
import com.dradetra.android.feature.messages.MessagesScreen
import com.dradetra.android.feature.messages.messageTarget
import com.dradetra.android.feature.my.AlipayRechargeScreen
import com.dradetra.android.feature.my.AssetLedgerKind
import com.dradetra.android.feature.my.AssetLedgerScreen
import com.dradetra.android.feature.my.MyContentScreen
import com.dradetra.android.feature.my.MyFollowsScreen
import com.dradetra.android.feature.my.MyScreen
import com.dradetra.android.feature.my.PurchasedScreen
import com.dradetra.android.feature.my.RevenueScreen
import com.dradetra.android.feature.my.SettingsScreen
import com.dradetra.android.feature.my.TeamScreen
import com.dradetra.android.feature.support.SupportScreen
import com.dradetra.android.ui.home.HomeScreenRouteHint
import com.dradetra.android.ui.lottery.LotteryScreen
import com.dradetra.android.ui.publish.PublishSchemeEditor
import com.dradetra.android.ui.publish.PublishPostEditor
import com.dradetra.shared.dto.SchemeCardDto
import com.dradetra.shared.dto.SportsMatchDto

@Composable
internal fun DradetraAppShellContent(
    contentPadding: PaddingValues,
    isCreator: Boolean,
    sessionState: State<AppSessionUiModel>,
    forcePasswordChange: Boolean,
    selectedTabState: MutableState<ShellTab>,
    backStackState: MutableState<List<ShellRoute>>,
    currentRoute: ShellRoute,
    pageStateHolder: SaveableStateHolder,
    appViewModel: AppViewModel,
    showPublishChooserState: MutableState<Boolean>,
    postLoginRouteState: MutableState<ShellRoute?>,
    profileQuickEditSheetState: MutableState<ProfileQuickEditSheet?>,
    nicknameDraftState: MutableState<String>,
    bioDraftState: MutableState<String>,
    avatarDraftUriState: MutableState<Uri?>,
    profileEditUiState: State<ProfileEditUiState>,
    avatarPicker: ManagedActivityResultLauncher<String, Uri?>,
    homeRouteHintState: MutableState<HomeScreenRouteHint>,
    drawRouteCategoryState: MutableState<String?>,
    authLoadState: State<LoadState<AppSessionUiModel>>,
    launchInviteCodeState: MutableState<String?>,
    passwordRecoveryUiState: State<PasswordRecoveryUiState>,
    context: Context,
    accountSecurityUiState: State<AccountSecurityUiState>,
) {
    // These delegates read and write the caller's holders, so an assignment such as selectedTab =
    // tab changes shared state, not a local copy.
    val session by sessionState
    var showPublishChooser by showPublishChooserState
    var selectedTab by selectedTabState
    var backStack by backStackState
    var postLoginRoute by postLoginRouteState
    var profileQuickEditSheet by profileQuickEditSheetState
    var nicknameDraft by nicknameDraftState
    var bioDraft by bioDraftState
    val avatarDraftUri by avatarDraftUriState
    val profileEditState by profileEditUiState
    var homeRouteHint by homeRouteHintState
    val drawRouteCategory by drawRouteCategoryState
    val authState by authLoadState
    val launchInviteCode by launchInviteCodeState
    val passwordRecoveryState by passwordRecoveryUiState
    val accountSecurityState by accountSecurityUiState

    // Navigation for the pages below: each goes through the shared helpers, so a forced password
    // change blocks it the same way.
    fun openRoute(route: ShellRoute, tab: ShellTab, forcePasswordChange: Boolean) {
        if (forcePasswordChange) return
        selectedTab = tab
        pushRoute(forcePasswordChange, selectedTabState, backStackState, route)
    }
    // Web pages open exactly like native ones; the separate name only marks web routes at call
    // sites.
    fun openWebRoute(route: ShellRoute, tab: ShellTab, forcePasswordChange: Boolean) = openRoute(route, tab, forcePasswordChange)
    // keepCurrentRoute puts the tab's root on top of the stack, so back returns to this page.
    fun openTab(tab: ShellTab, forcePasswordChange: Boolean, keepCurrentRoute: Boolean = false) {
        if (forcePasswordChange) return
        selectedTab = tab
        // Example: with a stack of [Publish] and keepCurrentRoute set for Draw, the stack becomes
        // [Publish, Draw's root]; without it, the stack becomes just [Draw's root].
        backStack = if (keepCurrentRoute) backStack + tab.rootRoute else listOf(tab.rootRoute)
    }
    // Builds a new PopRouteAction on each call, using the outer forcePasswordChange captured in
    // this composition.
    fun closeDetail() = PopRouteAction(backStackState, selectedTabState, forcePasswordChange)()
    // The package-qualified name calls the top-level openSchemeDetail instead of this local
    // function of the same name, and passes the route that is showing now.
    fun openSchemeDetail(schemeId: String, forcePasswordChange: Boolean) =
        com.dradetra.android.app.openSchemeDetail(currentRoute, appViewModel, forcePasswordChange, selectedTabState, backStackState, schemeId)
    // Builds an OpenExpertDetail for each call; it pushes the expert route and then starts the
    // expert load.
    fun openExpertDetail(expertId: String, forcePasswordChange: Boolean) =
        OpenExpertDetail(appViewModel, forcePasswordChange, selectedTabState, backStackState)(expertId)

    // Both choices hide the sheet before anything else, so it never stays open over the page that
    // opens next.
    if (showPublishChooser) {
        PublishChooserSheet(
            isAuthenticated = session.isAuthenticated,
            isCreator = isCreator,
            onDismiss = { showPublishChooser = false },
            onCreateScheme = {
                showPublishChooser = false
                if (!session.isAuthenticated) {
                    // A signed-out scheme choice stores the web publish page as the post-login
                    // target and opens My. A signed-in choice goes through openPublishEditor.
                    postLoginRoute = ShellRoute.PublishSchemeWeb
                    openTab(ShellTab.My, forcePasswordChange)
                } else {
                    openPublishEditor(forcePasswordChange, selectedTabState, backStackState)
                }
            },
            onCreatePost = {
                showPublishChooser = false
                if (!session.isAuthenticated) {
                    // A post choice targets the native post editor both after sign-in and when
                    // already signed in, and it opens under the Publish tab.
                    postLoginRoute = ShellRoute.PublishPost
                    openTab(ShellTab.My, forcePasswordChange)
                } else {
                    openRoute(ShellRoute.PublishPost, ShellTab.Publish, forcePasswordChange)
                }
            },
        )
    }
    // The sheet shows whenever a sheet kind is set. Each save changes only its own field and
    // resends the others from the session. Dismissing clears the edit message as well as the sheet.
    profileQuickEditSheet?.let { sheet ->
        ProfileQuickEditSheetContent(
            sheet = sheet,
            nicknameDraft = nicknameDraft,
            bioDraft = bioDraft,
            avatarDraftUri = avatarDraftUri,
            busy = profileEditState.saving,
            message = profileEditState.message,
            displayName = session.displayName,
            onNicknameChange = { nicknameDraft = it },
            onBioChange = { bioDraft = it },
            onDismiss = {
                appViewModel.consumeProfileEditMessage()
                profileQuickEditSheet = null
            },
            onPickAvatar = { avatarPicker.launch("image/*") },
            onSaveProfile = SaveProfileAction(appViewModel, nicknameDraftState, sessionState),
            onSaveBio = SaveBioAction(appViewModel, bioDraftState, sessionState),
            onSaveAvatar = SaveAvatarAction(appViewModel, avatarDraftUriState, sessionState),
        )
    }
    // Binding the subject as route lets the branches that carry data read their ids through a
    // smart cast. Routes with no branch of their own draw nothing.
    when (val route = currentRoute) {
        // The Home and Scheme roots sit under fixed SaveableStateProvider keys, so each keeps its
        // saved UI state while other routes are shown. The holders are passed as lambdas so these
        // root pages can read and write navigation themselves.
        ShellRoute.Home -> pageStateHolder.SaveableStateProvider("home-root") {
            HomeRootContent(
                appViewModel = appViewModel,
                contentPadding = contentPadding,
                forcePasswordChange = forcePasswordChange,
                selectedTab = { selectedTabState },
                backStack = { backStackState },
                currentRoute = { currentRoute },
                routeHint = { homeRouteHintState },
            )
        }
        // The Scheme root also receives the home route hint holder. SportsMatchOpened writes that
        // hint before it resets the stack to this root.
        ShellRoute.Scheme -> pageStateHolder.SaveableStateProvider("scheme-root") {
            SchemeRootContent(
                appViewModel = appViewModel,
                contentPadding = contentPadding,
                forcePasswordChange = forcePasswordChange,
                selectedTab = { selectedTabState },
                backStack = { backStackState },
                homeRouteHint = { homeRouteHintState },
                currentRoute = { currentRoute },
            )
        }
        // When no category has been chosen, the lottery page opens on a fixed default. The
        // category is set by the publish editor's lottery link.
        ShellRoute.Draw -> LotteryScreen(
            contentPadding = contentPadding,
            initialCategory = drawRouteCategory ?: "数字彩",
        )
        ShellRoute.Publish -> {
            // Any home state other than Success gives the editor an empty sports feed, no feed
            // error and an empty lottery list.
            val homeState by appViewModel.homeState.collectAsStateWithLifecycle()
            // The lottery link stores the category before it switches to Draw, and the Draw branch
            // reads it on its next composition. keepCurrentRoute leaves the editor under the new
            // page so back returns here. The activities link raises the hint's version, for
            // example from 3 to 4, so asking again for the same section still produces a changed
            // hint.
            PublishSchemeEditor(
                contentPadding = contentPadding,
                onOpenAuth = { openLoginScreen(forcePasswordChange, postLoginRouteState, selectedTabState, backStackState) },
                onPublish = appViewModel::createAuthorScheme,
                onOpenLottery = { category ->
                    drawRouteCategoryState.value = category
                    openTab(ShellTab.Draw, forcePasswordChange, keepCurrentRoute = true)
                },
                onOpenHotActivities = {
                    openTab(ShellTab.Home, forcePasswordChange, keepCurrentRoute = true)
                    homeRouteHint = homeRouteHint.copy(section = "activities", version = homeRouteHint.version + 1)
                },
                loggedInUserId = session.userId,
                loggedInUserName = session.nickname,
                loggedInUserRole = session.role,
                sessionCreatorGrowth = session.creatorGrowth,
                sportsFeedItems = (homeState as? LoadState.Success)?.value?.sportsFeed?.items ?: emptyList(),
                sportsFeedError = (homeState as? LoadState.Success)?.value?.sportsFeedError,
                onReloadSports = LoadHomeAction(appViewModel),
                onCreatePost = { appViewModel.loadMyContent(forceRefresh = true) },
                latestLotteries = (homeState as? LoadState.Success)?.value?.latestLotteries.orEmpty(),
            )
        }
        ShellRoute.PublishPost -> {
            // Both editors publish through createAuthorScheme. After publishing, the post editor
            // opens the returned article id as a scheme detail.
            PublishPostEditor(
                contentPadding = contentPadding,
                onOpenAuth = { openLoginScreen(forcePasswordChange, postLoginRouteState, selectedTabState, backStackState) },
                onPublish = appViewModel::createAuthorScheme,
                onPublished = { articleId -> openSchemeDetail(articleId, forcePasswordChange) },
                onBack = { closeDetail() },
                loggedInUserId = session.userId,
                loggedInUserName = session.nickname,
            )
        }
        ShellRoute.My -> {
            val myState by appViewModel.myState.collectAsStateWithLifecycle()
            val redDiamondState by appViewModel.redDiamondLedgerState.collectAsStateWithLifecycle()
            // This page and the scheme and expert pages all read the same unlock message and
            // consume it, so whichever page is showing takes the message.
            val myMessage by appViewModel.unlockMessage.collectAsStateWithLifecycle()
            // myModel is the session seen in this composition, and the callbacks below capture it.
            val myModel = session
            // Each sub-page opener calls its load before openRoute, so the load starts even when
            // openRoute returns early under a forced password change. The red diamond balance is 0
            // until that ledger loads. The nickname and bio editors clear the last edit message
            // and seed their drafts first. The bio draft falls back to the headline when the bio
            // is blank, so a bio of "  " with headline "Pro" gives "Pro".
            MyScreen(
                contentPadding = contentPadding,
                session = myModel,
                loadState = myState,
                onRetry = LoadMyAndLedgerAction(appViewModel),
                onLoginClick = {
                    // A target already set by the page that asked for sign-in stays.
                    postLoginRoute = postLoginRoute ?: ShellRoute.My
                    openLoginScreen(forcePasswordChange, postLoginRouteState, selectedTabState, backStackState)
                },
                onLogout = { appViewModel.logout() },
                onOpenPurchased = {
                    appViewModel.loadPurchased(forceRefresh = true)
                    openRoute(ShellRoute.Purchased, ShellTab.My, forcePasswordChange = forcePasswordChange)
                },
                onOpenMyContent = {
                    appViewModel.loadMyContent(forceRefresh = true)
                    openRoute(ShellRoute.MyContent, ShellTab.My, forcePasswordChange = forcePasswordChange)
                },
                onOpenMyFollows = {
                    appViewModel.loadMyFollows(forceRefresh = true)
                    openRoute(ShellRoute.MyFollows, ShellTab.My, forcePasswordChange = forcePasswordChange)
                },
                onOpenRevenue = {
                    appViewModel.loadRevenue(forceRefresh = true)
                    openRoute(ShellRoute.Revenue, ShellTab.My, forcePasswordChange = forcePasswordChange)
                },
                onOpenTeam = {
                    appViewModel.loadTeam(forceRefresh = true)
                    openRoute(ShellRoute.TeamWeb, ShellTab.My, forcePasswordChange = forcePasswordChange)
                },
                onSwitchToCreator = {
                    if (!myModel.isAuthenticated) {
                        // This overwrites any stored target with My, unlike the login button,
                        // which keeps a target that is already set.
                        postLoginRoute = ShellRoute.My
                        openLoginScreen(forcePasswordChange, postLoginRouteState, selectedTabState, backStackState)
                    } else {
                        // When signed in, the switch asks for expert admission and stays on this
                        // page.
                        appViewModel.applyExpertAdmission()
                    }
                },
                onOpenSupport = {
                    appViewModel.loadSupport(forceRefresh = true)
                    openRoute(ShellRoute.Support, ShellTab.My, forcePasswordChange = forcePasswordChange)
                },
                onOpenRedBeanLedger = BeanLedgerAction(appViewModel, forcePasswordChange, selectedTabState, backStackState),
                onOpenRedDiamondLedger = DiamondLedgerAction(appViewModel, forcePasswordChange, selectedTabState, backStackState),
                redDiamondBalance = (redDiamondState as? LoadState.Success)?.value?.balance ?: 0,
                onOpenMessages = {
                    if (!myModel.isAuthenticated) {
                        // Messages becomes the post-login target, replacing any earlier one.
                        postLoginRoute = ShellRoute.Messages
                        openLoginScreen(forcePasswordChange, postLoginRouteState, selectedTabState, backStackState)
                    } else {
                        // This load is not forced, unlike the other openers on this page, which
                        // pass forceRefresh = true.
                        appViewModel.loadMessages()
                        openRoute(ShellRoute.Messages, ShellTab.My, forcePasswordChange = forcePasswordChange)
                    }
                },
                onOpenSettings = {
                    appViewModel.loadMy()
                    openRoute(ShellRoute.Settings, ShellTab.My, forcePasswordChange = forcePasswordChange)
                },
                onPickAvatar = { avatarPicker.launch("image/*") },
                onEditNickname = {
                    appViewModel.consumeProfileEditMessage()
                    nicknameDraft = myModel.displayName
                    profileQuickEditSheet = ProfileQuickEditSheet.Nickname
                },
                onEditBio = {
                    appViewModel.consumeProfileEditMessage()
                    bioDraft = myModel.bio?.takeIf { it.isNotBlank() } ?: myModel.headline.orEmpty()
                    profileQuickEditSheet = ProfileQuickEditSheet.Bio
                },
                message = myMessage,
                onMessageShown = appViewModel::consumeUnlockMessage,
            )
        }
        ShellRoute.Login -> {
            // Back from login replaces the whole stack with the Home root instead of popping, so
            // the page that asked for sign-in is not returned to by back.
            LoginScreen(
                contentPadding = contentPadding,
                session = session,
                authState = authState,
                onBack = { openTab(ShellTab.Home, forcePasswordChange) },
                initialInviteCode = launchInviteCode,
                onAuthenticate = AuthenticatePhoneRef(appViewModel),
                onAuthModeChanged = ResetAuthenticationFlowRef(appViewModel),
                onChangePassword = ChangePasswordRef(appViewModel),
                passwordRecoveryState = passwordRecoveryState,
                onSendPasswordResetCode = SendPasswordResetCodeRef(appViewModel),
                onResetPassword = ResetPasswordRef(appViewModel),
                onResetPasswordRecoveryFlow = ResetPasswordRecoveryRef(appViewModel),
            )
        }
        is ShellRoute.SchemeDetail -> {
            // Keyed on schemeId, so the detail loads once per scheme and again when the route
            // switches to another scheme, not on every recomposition. Opening a scheme never starts
            // an unlock.
            LaunchedEffect(route.schemeId) {
                appViewModel.loadSchemeDetail(route.schemeId)
            }
            val schemeState by appViewModel.schemeDetailState.collectAsStateWithLifecycle()
            // myState is read here only for the red bean balance given to the page. The balance is
            // null until loaded and floored at zero, so -5 becomes 0.
            val myStateForUnlock by appViewModel.myState.collectAsStateWithLifecycle()
            val unlockFlowState by appViewModel.unlockFlowState.collectAsStateWithLifecycle()
            val unlockMessage by appViewModel.unlockMessage.collectAsStateWithLifecycle()
            // boundRoute fixes the route of this composition, so retry, favorite and follow act on
            // the scheme their callbacks were created for.
            val boundRoute = route
            val rawSchemeDetailState = schemeState
            // A loaded detail for another scheme is shown as loading until the new one arrives.
            val displaySchemeDetailState = if (rawSchemeDetailState is LoadState.Success && rawSchemeDetailState.value.detail.id != boundRoute.schemeId) {
                LoadState.Loading
            } else {
                rawSchemeDetailState
            }
            // onRecharge clears any pending post-login route and appends AlipayRecharge on top of
            // the current stack, so back returns to this scheme. The page copies to the clipboard
            // itself.
            SchemeDetailScreen(
                contentPadding = contentPadding,
                state = displaySchemeDetailState,
                userRedBeanBalance = (myStateForUnlock as? LoadState.Success)?.value?.overview?.profile?.redBeanBalance?.coerceAtLeast(0),
                unlockFlowState = unlockFlowState,
                unlockMessage = unlockMessage,
                onBack = { closeDetail() },
                onRetry = { appViewModel.loadSchemeDetail(boundRoute.schemeId) },
                onExpertClick = { expertId -> openExpertDetail(expertId, forcePasswordChange) },
                onSchemeClick = { schemeId ->
                    if (schemeId != boundRoute.schemeId) {
                        // Tapping the scheme that is already open does nothing, so no duplicate
                        // detail is pushed on top of itself.
                        openSchemeDetail(schemeId, forcePasswordChange)
                    }
                },
                onUnlock = UnlockSchemeAction(appViewModel),
                onMessageShown = appViewModel::consumeUnlockMessage,
                onLoginRequired = { openTab(ShellTab.My, forcePasswordChange) },
                onShare = SharePlainTextAction(context),
                onFavoriteClick = { appViewModel.toggleFollowScheme(boundRoute.schemeId) },
                onRecharge = {
                    postLoginRoute = null
                    selectedTab = ShellTab.My
                    backStack = backStack + ShellRoute.AlipayRecharge
                },
                onFollowExpert = { expertId ->
                    if (!session.isAuthenticated) {
                        // A signed-out follow records this scheme route as the post-login target.
                        // It then replaces the whole stack with My, so the scheme page is not
                        // under it.
                        postLoginRoute = boundRoute
                        selectedTab = ShellTab.My
                        backStack = listOf(ShellRoute.My)
                    } else {
                        // A signed-in follow toggles the state in place and does not navigate.
                        appViewModel.toggleFollowExpert(expertId)
                    }
                },
            )
        }
        is ShellRoute.ExpertDetail -> {
            // displayRoute is handed to LoadExpertAction and ToggleExpertFollow, which cast it
            // back to ExpertDetail. This branch starts no load itself; OpenExpertDetail loads when
            // it pushes the route.
            val displayRoute = route
            val expertState by appViewModel.expertState.collectAsStateWithLifecycle()
            val expertMessage by appViewModel.unlockMessage.collectAsStateWithLifecycle()
            ExpertScreen(
                contentPadding = contentPadding,
                loadState = expertState,
                onBack = { closeDetail() },
                onRetry = LoadExpertAction(appViewModel, displayRoute),
                onToggleFollow = ToggleExpertFollow(appViewModel, displayRoute),
                onOpenScheme = { schemeId -> openSchemeDetail(schemeId, forcePasswordChange) },
                message = expertMessage,
                onMessageShown = appViewModel::consumeUnlockMessage,
            )
        }
        is ShellRoute.SportsMatchDetail -> {
            // The analysis action looks the match up again when tapped. If the feed no longer has
            // it, the lookup gives null and the tap does nothing.
            val homeStatePresentation by appViewModel.homeState.collectAsStateWithLifecycle()
            // The match is looked up in the current home state, so it changes as that state
            // changes. Opening its analysis lands on the Scheme tab's sports channel for that match.
            SportsMatchDetailScreen(
                contentPadding = contentPadding,
                match = findSportsMatch(
                    state = homeStatePresentation,
                    matchId = route.matchId,
                ),
                onBack = { closeDetail() },
                onOpenAnalysisTab = {
                    findSportsMatch(homeStatePresentation, route.matchId)
                        ?.let(SportsMatchOpened(appViewModel, selectedTabState, homeRouteHintState, backStackState))
                },
            )
        }
        is ShellRoute.QuickEntry -> {
            // Quick entries with no page of their own get an empty placeholder titled from the
            // route.
            QuickEntryEmptyScreen(
                contentPadding = contentPadding,
                title = route.title,
                onBack = { closeDetail() },
            )
        }
        ShellRoute.Search -> {
            SearchShellScreen(
                contentPadding = contentPadding,
                onBack = { closeDetail() },
            )
        }
        ShellRoute.Purchased -> {
            val purchasedState by appViewModel.purchasedState.collectAsStateWithLifecycle()
            // Login from this page always sets Purchased as the target, overwriting any earlier
            // target.
            PurchasedScreen(
                contentPadding = contentPadding,
                state = purchasedState,
                onBack = { closeDetail() },
                onRefresh = { appViewModel.loadPurchased(forceRefresh = true) },
                onLogin = {
                    postLoginRoute = ShellRoute.Purchased
                    openLoginScreen(forcePasswordChange, postLoginRouteState, selectedTabState, backStackState)
                },
                onSchemeClick = { schemeId -> openSchemeDetail(schemeId, forcePasswordChange) },
            )
        }
        ShellRoute.Messages -> {
            val messagesState by appViewModel.messagesState.collectAsStateWithLifecycle()
            MessagesScreen(
                contentPadding = contentPadding,
                state = messagesState,
                onBack = { closeDetail() },
                onRefresh = { appViewModel.loadMessages(forceRefresh = true) },
                // A message opens the page its type points to, loaded afresh; notices stay put.
                onMessageClick = { id ->
                    val message = (messagesState as? LoadState.Success)?.value?.items?.firstOrNull { it.id == id }
                    val target = message?.let { messageTarget(it.type) }
                    when (target) {
                        // Only these three targets get a forced reload before opening. Any other
                        // target opens with whatever state it already holds.
                        ShellRoute.Purchased -> appViewModel.loadPurchased(forceRefresh = true)
                        ShellRoute.MyFollows -> appViewModel.loadMyFollows(forceRefresh = true)
                        ShellRoute.Revenue -> appViewModel.loadRevenue(forceRefresh = true)
                        else -> Unit
                    }
                    target?.let { openRoute(it, ShellTab.My, forcePasswordChange = forcePasswordChange) }
                },
            )
        }
        ShellRoute.MyContent -> {
            val myContentState by appViewModel.myContentState.collectAsStateWithLifecycle()
            val myContentActionState by appViewModel.myContentActionState.collectAsStateWithLifecycle()
            // Creating goes to the web publish routes under the Publish tab. Editing a scheme
            // opens under the Scheme tab, and editing a post opens under the Home tab.
            MyContentScreen(
                contentPadding = contentPadding,
                session = session,
                loadState = myContentState,
                actionState = myContentActionState,
                onBack = { closeDetail() },
                onRetry = { appViewModel.loadMyContent(forceRefresh = true) },
                onLoginClick = {
                    postLoginRoute = ShellRoute.MyContent
                    openLoginScreen(forcePasswordChange, postLoginRouteState, selectedTabState, backStackState)
                },
                onCreateScheme = { openWebRoute(ShellRoute.PublishSchemeWeb, ShellTab.Publish, forcePasswordChange) },
                onCreatePost = { openWebRoute(ShellRoute.PublishPostWeb, ShellTab.Publish, forcePasswordChange) },
                onOpenScheme = { scheme -> openSchemeDetail(scheme.id, forcePasswordChange) },
                onEditScheme = { schemeId -> openRoute(ShellRoute.EditSchemeWeb(schemeId), ShellTab.Scheme, forcePasswordChange = forcePasswordChange) },
                onEditPost = { articleId -> openRoute(ShellRoute.EditPostWeb(articleId), ShellTab.Home, forcePasswordChange = forcePasswordChange) },
                onArchivePost = { item -> appViewModel.archiveMyPost(item) },
                onDismissActionMessage = { appViewModel.consumeMyContentMessage() },
            )
        }
        is ShellRoute.AssetLedger -> {
            // assetRoute holds the ledger kind for the callbacks, and refresh reloads only the
            // ledger being viewed.
            val assetRoute = route
            val redBeanState by appViewModel.redBeanLedgerState.collectAsStateWithLifecycle()
            val redDiamondState by appViewModel.redDiamondLedgerState.collectAsStateWithLifecycle()
            AssetLedgerScreen(
                contentPadding = contentPadding,
                kind = route.kind,
                beanState = redBeanState,
                diamondState = redDiamondState,
                onBack = { closeDetail() },
                onRefresh = {
                    if (assetRoute.kind == AssetLedgerKind.Bean) {
                        appViewModel.loadRedBeanLedger(forceRefresh = true)
                    } else {
                        appViewModel.loadRedDiamondLedger(forceRefresh = true)
                    }
                },
                onRecharge = if (assetRoute.kind == AssetLedgerKind.Bean) {
                    { openRoute(ShellRoute.AlipayRecharge, ShellTab.My, forcePasswordChange = forcePasswordChange) }
                } else {
                    // Only the red bean ledger offers recharge; the diamond ledger passes null.
                    null
                },
            )
        }
        ShellRoute.AlipayRecharge -> {
            val alipayState by appViewModel.alipayRechargeState.collectAsStateWithLifecycle()
            // Every payment step, from packages to the SDK result and the status refresh, goes
            // straight to the ViewModel; this branch only forwards the calls.
            AlipayRechargeScreen(
                contentPadding = contentPadding,
                state = alipayState,
                onBack = { closeDetail() },
                onLoadPackages = appViewModel::loadAlipayRechargePackages,
                onAmountSelected = appViewModel::selectAlipayRechargeAmount,
                onCreatePayment = appViewModel::createAlipayAppPayOrder,
                onSdkResult = appViewModel::handleAlipaySdkResult,
                onRefreshStatus = { appViewModel.refreshAlipayRechargeStatus() },
            )
        }
        ShellRoute.PublishSchemeWeb -> {
            // Publish, edit and withdrawal pages are PublishWebScreen instances that differ only
            // in title and path, and back pops the stack the same way as on native pages.
            PublishWebScreen(
                title = "\u53d1\u5e03\u65b9\u6848",
                contentPadding = contentPadding,
                path = "/author/publish",
                onBack = { closeDetail() },
            )
        }
        ShellRoute.PublishPostWeb -> {
            PublishWebScreen(
                title = "\u53d1\u5e03\u56fe\u6587",
                contentPadding = contentPadding,
                path = "/publish/rich-post",
                onBack = { closeDetail() },
            )
        }
        is ShellRoute.EditSchemeWeb -> {
            // The item id is encoded so it stays a single query value; for example, "a b&c"
            // becomes "a%20b%26c".
            PublishWebScreen(
                title = "编辑方案",
                contentPadding = contentPadding,
                path = "/author/publish?updateFrom=${Uri.encode(route.itemId)}",
                onBack = { closeDetail() },
            )
        }
        is ShellRoute.EditPostWeb -> {
            // Post edits pass the id as editFrom, while scheme edits use updateFrom; both encode
            // it the same way.
            PublishWebScreen(
                title = "编辑图文",
                contentPadding = contentPadding,
                path = "/publish/rich-post?editFrom=${Uri.encode(route.itemId)}",
                onBack = { closeDetail() },
            )
        }
        ShellRoute.MyFollows -> {
            val followsState by appViewModel.myFollowsState.collectAsStateWithLifecycle()
            val followsActionState by appViewModel.myFollowsActionState.collectAsStateWithLifecycle()
            // Removals go straight to the ViewModel, and the action state keeps its message until
            // consumeMyFollowsMessage clears it.
            MyFollowsScreen(
                contentPadding = contentPadding,
                state = followsState,
                actionState = followsActionState,
                onBack = { closeDetail() },
                onRefresh = { appViewModel.loadMyFollows(forceRefresh = true) },
                onExpertClick = { expertId -> openExpertDetail(expertId, forcePasswordChange) },
                onSchemeClick = { schemeId -> openSchemeDetail(schemeId, forcePasswordChange) },
                onRemoveScheme = appViewModel::removeFollowedScheme,
                onRemoveExpert = appViewModel::removeFollowedExpert,
                onMessageShown = appViewModel::consumeMyFollowsMessage,
            )
        }
        ShellRoute.Support -> {
            val supportState by appViewModel.supportState.collectAsStateWithLifecycle()
            // The support draft, the selected category and the send and new-ticket actions are all
            // handled through the ViewModel.
            SupportScreen(
                contentPadding = contentPadding,
                state = supportState,
                onBack = { closeDetail() },
                onRefresh = { appViewModel.loadSupport(forceRefresh = true) },
                onDraftChange = appViewModel::updateSupportDraft,
                onCategorySelected = { issueType -> appViewModel.selectSupportCategory(issueType) },
                onSend = appViewModel::sendSupportMessage,
                onNewTicket = appViewModel::beginNewSupportTicket,
            )
        }
        ShellRoute.Settings -> {
            val settingsState by appViewModel.myState.collectAsStateWithLifecycle()
            // Unlike logout on the My page, this logout also resets navigation to the Home tab
            // with only the Home root on the stack.
            SettingsScreen(
                contentPadding = contentPadding,
                session = session,
                loadState = settingsState,
                profileEditState = profileEditState,
                accountSecurityState = accountSecurityState,
                onBack = { closeDetail() },
                onMessageShown = appViewModel::consumeProfileEditMessage,
                onSaveProfile = appViewModel::updateMyProfile,
                onResetAccountSecurityFlow = appViewModel::resetAccountSecurityFlow,
                onSendEmailCode = appViewModel::sendEmailBindingCode,
                onBindEmail = appViewModel::bindEmail,
                onRefresh = { appViewModel.loadMy(forceRefresh = true) },
                onLogout = {
                    appViewModel.logout()
                    selectedTab = ShellTab.Home
                    backStack = listOf(ShellRoute.Home)
                },
            )
        }
        ShellRoute.Revenue -> {
            val revenueState by appViewModel.revenueState.collectAsStateWithLifecycle()
            // The ledger opens through OpenRedDiamondLedgerAction. Opening the team page loads it
            // first, the same way as on the My page.
            RevenueScreen(
                contentPadding = contentPadding,
                state = revenueState,
                onBack = { closeDetail() },
                onRefresh = { appViewModel.loadRevenue(forceRefresh = true) },
                onOpenLedger = OpenRedDiamondLedgerAction(appViewModel, forcePasswordChange, selectedTabState, backStackState),
                onOpenWithdrawals = { openRoute(ShellRoute.WithdrawalsWeb, ShellTab.My, forcePasswordChange = forcePasswordChange) },
                onOpenTeam = {
                    appViewModel.loadTeam(forceRefresh = true)
                    openRoute(ShellRoute.TeamWeb, ShellTab.My, forcePasswordChange = forcePasswordChange)
                },
            )
        }
        ShellRoute.TeamWeb -> {
            val teamState by appViewModel.teamState.collectAsStateWithLifecycle()
            // SupportAction receives the session and the post-login holder as well as the
            // navigation holders.
            TeamScreen(
                contentPadding = contentPadding,
                state = teamState,
                onBack = { closeDetail() },
                onRefresh = { appViewModel.loadTeam(forceRefresh = true) },
                onShareInvite = ShareInviteAction(context),
                onOpenSupport = SupportAction(appViewModel, sessionState, forcePasswordChange, selectedTabState, backStackState, postLoginRouteState),
            )
        }
        ShellRoute.WithdrawalsWeb -> {
            // Withdrawals is a web page, reached from the Revenue page's withdrawals link.
            PublishWebScreen(
                title = "提现管理",
                contentPadding = contentPadding,
                path = "/my/withdrawals",
                onBack = { closeDetail() },
            )
        }
        is ShellRoute.NewsDetail -> {
            // Home state here only supplies the feed card for this notice, which is null until the
            // feed contains it. The detail itself comes from newsDetailState.
            val newsDetailPresentationState by appViewModel.homeState.collectAsStateWithLifecycle()
            val newsDetailState by appViewModel.newsDetailState.collectAsStateWithLifecycle()
            val displayNewsRoute = route
            val newsFromFeed = findNewsItem(
                state = newsDetailPresentationState,
                newsId = route.newsId,
            )
            // Re-runs when the feed item turns up after home state loads, so loadNewsDetail
            // receives it. Keying on the item's id rather than the item means a feed refresh that
            // returns the same item does not reload.
            LaunchedEffect(route.newsId, newsFromFeed?.id) {
                reloadNewsDetail(appViewModel, displayNewsRoute, newsFromFeed)
            }
            // Retry passes the same feed item as the effect above and forces the request. Links
            // open through ACTION_VIEW on the parsed URL.
            NativeNewsDetailScreen(
                contentPadding = contentPadding,
                newsId = displayNewsRoute.newsId,
                loadState = newsDetailState,
                news = newsFromFeed,
                onBack = { closeDetail() },
                onRetry = ForceLoadNewsDetailAction(appViewModel, displayNewsRoute, newsFromFeed),
                onOpenLink = { url ->
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                },
                onShare = ShareNewsAction(displayNewsRoute, context),
            )
        }
        else -> Unit
    }
}

/** The match with this id in the loaded sports feed, or null until the feed has it. */
private fun findSportsMatch(state: LoadState<HomeFeedUiModel>, matchId: String): SportsMatchDto? =
    (state as? LoadState.Success)?.value?.sportsFeed?.items?.firstOrNull { it.id == matchId }

/** The feed card of this notice, so the page can show it while the notice loads. */
private fun findNewsItem(state: LoadState<HomeFeedUiModel>, newsId: String): SchemeCardDto? =
    (state as? LoadState.Success)?.value?.allSchemeItems()?.firstOrNull { it.id == newsId }
