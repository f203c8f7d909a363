/*
 * Lays out the app shell: it picks a side rail or a bottom bar from the width the enclosing
 * BoxWithConstraints allows, and places the routed page in a Scaffold beside or above that chrome.
 * It keeps no state of its own. Every State and MutableState it receives is passed on to
 * ShellNavigationRail, ShellBottomBar and DradetraAppShellContent, so all three share the caller's
 * single copy of tab, back stack, drafts and auth state. currentRoute arrives separately from
 * backStack, so the chrome decision follows whatever route the caller supplies. The Scaffold hands
 * the bottom bar's space to the page as contentPadding.
 */
package com.dradetra.android.app

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Modifier
import com.dradetra.android.ui.home.HomeScreenRouteHint

/**
 * The shell inside BoxWithConstraints: tabScope gives the width. The State and MutableState
 * parameters are read when used.
 */
@Composable
internal fun ShellFrame(
    tabScope: BoxWithConstraintsScope,
    currentRoute: ShellRoute,
    selectedTab: MutableState<ShellTab>,
    forcePasswordChange: Boolean,
    appViewModel: AppViewModel,
    backStack: MutableState<List<ShellRoute>>,
    showPublishChooser: MutableState<Boolean>,
    homeRouteHint: MutableState<HomeScreenRouteHint>,
    drawRouteCategory: MutableState<String?>,
    isCreator: Boolean,
    sessionState: State<AppSessionUiModel>,
    pageStateHolder: SaveableStateHolder,
    postLoginRoute: MutableState<ShellRoute?>,
    profileQuickEditSheet: MutableState<ProfileQuickEditSheet?>,
    nicknameDraft: MutableState<String>,
    bioDraft: MutableState<String>,
    avatarDraftUri: MutableState<Uri?>,
    profileEditState: State<ProfileEditUiState>,
    avatarPicker: ManagedActivityResultLauncher<String, Uri?>,
    authState: State<LoadState<AppSessionUiModel>>,
    launchInviteCode: MutableState<String?>,
    passwordRecoveryState: State<PasswordRecoveryUiState>,
    context: Context,
    accountSecurityState: State<AccountSecurityUiState>,
) {
    // Both values are recomputed on each recomposition, so a new width or route updates the rail
    // and the bar together. ShellBottomBar gets the same showsTabChrome and navigationLayout, so
    // the rail and the bar work from one computed decision.
    run {
        // The available width decides between a side rail and a bottom bar, so resizing or
        // rotating can switch the layout.
        val navigationLayout = shellNavigationLayout(maxWidth = tabScope.maxWidth)
        // Tab chrome appears only on the four top-level routes. Any other route, including ones
        // pushed onto backStack, hides the rail.
        val showsTabChrome = currentRoute == ShellRoute.Home || currentRoute == ShellRoute.Scheme || currentRoute == ShellRoute.Draw || currentRoute == ShellRoute.My
        // Children sit left to right: the optional rail first, then the Scaffold. The Scaffold's
        // innerPadding reflects only its bottomBar slot. The rail takes width from the Row and is
        // not part of that padding.
        Row(modifier = Modifier.fillMaxSize()) {
            // The rail needs both conditions: a top-level route and the Rail layout. Otherwise the
            // Row holds only the Scaffold.
            if (showsTabChrome && navigationLayout == ShellNavigationLayout.Rail) {
                // Reading selectedTab.value here makes the rail recompose when the tab changes.
                // Taps go through selectShellTab: it does nothing while forcePasswordChange is
                // set, opens the publish chooser for Publish, and for any other tab resets
                // backStack to that tab's root alone.
                ShellNavigationRail(
                    selectedTab = selectedTab.value,
                    onTabSelected = { tab ->
                        selectShellTab(
                            tab = tab,
                            forcePasswordChange = forcePasswordChange,
                            appViewModel = appViewModel,
                            selectedTab = selectedTab,
                            backStack = backStack,
                            showPublishChooser = showPublishChooser,
                            homeRouteHint = homeRouteHint,
                            drawRouteCategory = drawRouteCategory,
                        )
                    },
                )
            }
            // weight(1f) gives the Scaffold whatever width the rail leaves. Without the rail it
            // fills the whole Row.
            Scaffold(
                modifier = Modifier.weight(1f),
                bottomBar = {
                    ShellBottomBar(
                        showsTabChrome = showsTabChrome,
                        navigationLayout = navigationLayout,
                        selectedTab = selectedTab,
                        forcePasswordChange = forcePasswordChange,
                        appViewModel = appViewModel,
                        backStack = backStack,
                        showPublishChooser = showPublishChooser,
                        homeRouteHint = homeRouteHint,
                        drawRouteCategory = drawRouteCategory,
                    )
                },
            ) { innerPadding ->
                DradetraAppShellContent(
                    contentPadding = innerPadding,
                    isCreator = isCreator,
                    sessionState = sessionState,
                    forcePasswordChange = forcePasswordChange,
                    selectedTabState = selectedTab,
                    backStackState = backStack,
                    currentRoute = currentRoute,
                    pageStateHolder = pageStateHolder,
                    appViewModel = appViewModel,
                    showPublishChooserState = showPublishChooser,
                    postLoginRouteState = postLoginRoute,
                    profileQuickEditSheetState = profileQuickEditSheet,
                    nicknameDraftState = nicknameDraft,
                    bioDraftState = bioDraft,
                    avatarDraftUriState = avatarDraftUri,
                    profileEditUiState = profileEditState,
                    avatarPicker = avatarPicker,
                    homeRouteHintState = homeRouteHint,
                    drawRouteCategoryState = drawRouteCategory,
                    authLoadState = authState,
                    launchInviteCodeState = launchInviteCode,
                    passwordRecoveryUiState = passwordRecoveryState,
                    context = context,
                    accountSecurityUiState = accountSecurityState,
                )
            }
        }
    }
}
