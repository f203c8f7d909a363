/*
 * Holds the app's navigation and account state in one composable and hands all of it to
 * ShellFrame, which draws the page. The back stack is a list of ShellRoute: its last entry is the
 * page on screen, and its first entry, when it is a tab root, sets the selected tab. Deep links,
 * the sign-in flow and the back key each rewrite that list, then call loadRoute for the new top.
 * Session, auth, profile-edit, recovery and security states are collected from AppViewModel with
 * lifecycle awareness, and the view model is told whenever the app enters or leaves the
 * foreground. ShellNavigationRail and ShellBottomBar are the two forms of tab chrome.
 */
package com.dradetra.android.app

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dradetra.android.ui.home.HomeScreenRouteHint
import com.dradetra.android.ui.theme.DradeTraColors

/**
 * The app frame: five tabs over one back stack whose top route is the page shown. launchUri is a
 * site link the app was opened with; each new one is applied once.
 */
@Composable
fun DradetraAppShell(modifier: Modifier = Modifier, launchUri: String? = null) {
    val appViewModel: AppViewModel = viewModel()
    val selectedTab = rememberSaveable { SelectedTabInitializer() }
    // Plain remember, unlike the saveable values around it. The back stack, the home route hint
    // and postLoginRoute start over when the activity is recreated, while the selected tab, the
    // draw category, the invite code and the last handled link survive.
    val backStack = remember { BackStackInitializer() }
    val homeRouteHint = remember { HomeRouteHintInitializer() }
    val drawRouteCategory = rememberSaveable { DrawRouteCategoryInitializer() }
    val launchInviteCode = rememberSaveable { LaunchInviteCodeInitializer() }
    // Saved so that a recreated activity receiving the same launchUri does not apply the link a
    // second time.
    val lastHandledLaunchUri = rememberSaveable { LastHandledLaunchUriInitializer() }
    val showPublishChooser = rememberSaveable { mutableStateOf(false) }
    // The page that asked for sign-in. The post-login effect below consumes it once and then
    // clears it.
    val postLoginRoute = remember { mutableStateOf<ShellRoute?>(null) }
    val profileQuickEditSheet = rememberSaveable { mutableStateOf<ProfileQuickEditSheet?>(null) }
    val nicknameDraft = rememberSaveable { mutableStateOf("") }
    val bioDraft = rememberSaveable { mutableStateOf("") }
    val avatarDraftUri = rememberSaveable { mutableStateOf<Uri?>(null) }
    val sessionState = appViewModel.sessionState.collectAsStateWithLifecycle()
    val authState = appViewModel.authState.collectAsStateWithLifecycle()
    val profileEditState = appViewModel.profileEditState.collectAsStateWithLifecycle()
    val passwordRecoveryState = appViewModel.passwordRecoveryState.collectAsStateWithLifecycle()
    val accountSecurityState = appViewModel.accountSecurityState.collectAsStateWithLifecycle()
    // Passed to ShellFrame, which can use it to keep each page's saveable state under its own key
    // while that page is off screen.
    val pageStateHolder = rememberSaveableStateHolder()
    val context = LocalContext.current
    // A picked image opens the avatar sheet with it as the draft.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            avatarDraftUri.value = uri
            profileQuickEditSheet.value = ProfileQuickEditSheet.Avatar
        }
    }
    val session by sessionState
    // A reset flag on a signed-out session never forces anything; both conditions must hold.
    val forcePasswordChange = session.isAuthenticated && session.passwordResetRequired
    // last() throws on an empty list. Every write to the stack in this function therefore leaves
    // at least one route.
    val currentRoute = backStack.value.last()

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner and the view model, so the observer is re-registered if either changes.
    // onDispose removes it, so a disposed shell stops reporting foreground changes.
    DisposableEffect(lifecycleOwner, appViewModel) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> appViewModel.setAppForeground(true)
                Lifecycle.Event.ON_STOP -> appViewModel.setAppForeground(false)
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // The first screen: the home feed, and a stored sign-in checked with the server.
    LaunchedEffect(appViewModel) {
        // Keyed on the view model alone, so this runs once per view-model instance, not on every
        // recomposition.
        appViewModel.loadHome()
        appViewModel.validateCurrentSession()
    }
    LaunchedEffect(launchUri) {
        // Skips a null link and the link already handled. The effect is keyed on launchUri, so it
        // runs again only when a different link arrives.
        if (launchUri == null || launchUri == lastHandledLaunchUri.value) return@LaunchedEffect
        lastHandledLaunchUri.value = launchUri
        val (link, inviteCode) = parseShellDeepLink(launchUri)
        inviteCode?.let { launchInviteCode.value = it }
        when (link) {
            is ShellDeepLink.Home -> homeRouteHint.value = link.routeHint.copy(version = homeRouteHint.value.version + 1)
            is ShellDeepLink.Draw -> drawRouteCategory.value = link.drawCategory
            else -> Unit
        }
        // A link with no route stops here, after only its invite code and hints have been stored.
        val route = link?.route ?: return@LaunchedEffect
        val tab = shellTabOf(route)
        selectedTab.value = tab ?: ShellTab.Home
        // A tab route replaces the whole stack. Any other route is placed above Home, so back
        // returns to Home; for example, a non-tab route R gives [Home, R] with the Home tab
        // selected.
        backStack.value = if (tab != null) listOf(route) else listOf(ShellRoute.Home, route)
        loadRoute(appViewModel, route)
    }
    // A forced password change shows the sign-in page's change form and keeps it there.
    LaunchedEffect(forcePasswordChange) {
        // The top-of-stack check prevents stacking a second Login when the effect runs again.
        if (forcePasswordChange && backStack.value.last() != ShellRoute.Login) {
            backStack.value = backStack.value + ShellRoute.Login
        }
    }
    // Once signed in (and no change is forced), the sign-in page gives way to the page that asked
    // for it.
    LaunchedEffect(session.isAuthenticated, forcePasswordChange) {
        // Runs whenever sign-in or the forced-change flag flips, but acts only when signed in with
        // no change forced.
        if (!session.isAuthenticated || forcePasswordChange) return@LaunchedEffect
        val target = postLoginRoute.value
        // With nothing waiting and Login not on top, the user signed in from elsewhere; the stack
        // is left alone.
        if (target == null && backStack.value.last() != ShellRoute.Login) return@LaunchedEffect
        // Cleared before the stack is rebuilt, so the target is applied only once.
        postLoginRoute.value = null
        // Every Login entry is removed. If Login was the only route, the My page is used so the
        // stack is never empty.
        val rest = backStack.value.filter { it != ShellRoute.Login }.ifEmpty { listOf(ShellRoute.My) }
        // The target is not added twice. For example, [Home, A, Login] with target A gives rest
        // [Home, A]; its top already equals A, so the stack stays [Home, A].
        backStack.value = if (target == null || target == rest.last()) rest else rest + target
        shellTabOf(backStack.value.first())?.let { selectedTab.value = it }
        loadRoute(appViewModel, backStack.value.last())
    }
    // While a change is forced, the handler stays enabled even on a one-route stack, so system
    // back does not reach the activity. What happens instead is up to PopRouteAction, which
    // receives the flag.
    BackHandler(enabled = backStack.value.size > 1 || forcePasswordChange) {
        // Builds the action and invokes it immediately.
        PopRouteAction(backStack, selectedTab, forcePasswordChange)()
    }
    // The constraints scope is handed on as tabScope, so the frame can choose between the rail and
    // the bottom bar by available width.
    BoxWithConstraints(modifier = modifier) {
        // isCreator is true only when the session role is exactly "expert".
        ShellFrame(
            tabScope = this,
            currentRoute = currentRoute,
            selectedTab = selectedTab,
            forcePasswordChange = forcePasswordChange,
            appViewModel = appViewModel,
            backStack = backStack,
            showPublishChooser = showPublishChooser,
            homeRouteHint = homeRouteHint,
            drawRouteCategory = drawRouteCategory,
            isCreator = session.role == "expert",
            sessionState = sessionState,
            pageStateHolder = pageStateHolder,
            postLoginRoute = postLoginRoute,
            profileQuickEditSheet = profileQuickEditSheet,
            nicknameDraft = nicknameDraft,
            bioDraft = bioDraft,
            avatarDraftUri = avatarDraftUri,
            profileEditState = profileEditState,
            avatarPicker = avatarPicker,
            authState = authState,
            launchInviteCode = launchInviteCode,
            passwordRecoveryState = passwordRecoveryState,
            context = context,
            accountSecurityState = accountSecurityState,
        )
    }
}

@Composable
internal fun ShellNavigationRail(selectedTab: ShellTab, onTabSelected: (ShellTab) -> Unit) {
    // One item for each ShellTab entry, in declaration order. Unlike the bottom bar, this has no
    // guard of its own; the caller decides when to show it.
    NavigationRail(containerColor = DradeTraColors.surfaceCard) {
        ShellTab.entries.forEach { tab ->
            NavigationRailItem(
                selected = tab == selectedTab,
                onClick = { onTabSelected(tab) },
                icon = { Text(tab.navLabel) },
            )
        }
    }
}

/** The phone tab bar; shown only on tab roots and when the layout is not the rail. */
@Composable
internal fun ShellBottomBar(
    showsTabChrome: Boolean,
    navigationLayout: ShellNavigationLayout,
    selectedTab: MutableState<ShellTab>,
    forcePasswordChange: Boolean,
    appViewModel: AppViewModel,
    backStack: MutableState<List<ShellRoute>>,
    showPublishChooser: MutableState<Boolean>,
    homeRouteHint: MutableState<HomeScreenRouteHint>,
    drawRouteCategory: MutableState<String?>,
) {
    // Draws nothing off tab roots or in rail layout, so the bar and the rail never appear
    // together.
    if (!showsTabChrome || navigationLayout != ShellNavigationLayout.BottomBar) return
    NavigationBar(containerColor = DradeTraColors.surfaceCard) {
        // Taps go through selectShellTab with the forced-change flag and the shared states, not
        // straight to selectedTab.
        ShellTab.entries.forEach { tab ->
            NavigationBarItem(
                selected = tab == selectedTab.value,
                onClick = {
                    selectShellTab(tab, forcePasswordChange, appViewModel, selectedTab, backStack, showPublishChooser, homeRouteHint, drawRouteCategory)
                },
                icon = { Text(tab.navLabel) },
            )
        }
    }
}
