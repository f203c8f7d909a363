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
 * Implements the composable function type so an instance can be passed directly as
 * BoxWithConstraints content. currentRoute, forcePasswordChange and isCreator are plain values
 * fixed at construction, so changes to them need a new instance. The State and MutableState fields
 * are read when used.
 */
private class BoxWithConstraintsContent(
    private val currentRoute: ShellRoute,
    private val selectedTab: MutableState<ShellTab>,
    private val forcePasswordChange: Boolean,
    private val appViewModel: AppViewModel,
    private val backStack: MutableState<List<ShellRoute>>,
    private val showPublishChooser: MutableState<Boolean>,
    private val homeRouteHint: MutableState<HomeScreenRouteHint>,
    private val drawRouteCategory: MutableState<String?>,
    private val isCreator: Boolean,
    private val sessionState: State<AppSessionUiModel?>,
    private val pageStateHolder: SaveableStateHolder,
    private val postLoginRoute: MutableState<ShellRoute?>,
    private val profileQuickEditSheet: MutableState<ProfileQuickEditSheet?>,
    private val nicknameDraft: MutableState<String>,
    private val bioDraft: MutableState<String>,
    private val avatarDraftUri: MutableState<Uri?>,
    private val profileEditState: State<ProfileEditUiState>,
    private val avatarPicker: ManagedActivityResultLauncher<String, Uri?>,
    private val authState: State<LoadState<AppSessionUiModel?>>,
    private val launchInviteCode: MutableState<String?>,
    private val passwordRecoveryState: State<PasswordRecoveryUiState>,
    private val context: Context,
    private val accountSecurityState: State<AccountSecurityUiState>,
) : @Composable (BoxWithConstraintsScope) -> Unit {
    @Composable
    override fun invoke(
        tabScope: BoxWithConstraintsScope
    ) {
        // The available width decides between a side rail and a bottom bar, so resizing or
        // rotating can switch the layout.
        val navigationLayout = shellNavigationLayout(maxWidth = tabScope.maxWidth)
        // Tab chrome appears only on the four top-level routes. Any other route, including ones
        // pushed onto backStack, hides the rail.
        val showsTabChrome = currentRoute == ShellRoute.Home || currentRoute == ShellRoute.Scheme || currentRoute == ShellRoute.Draw || currentRoute == ShellRoute.My
        Row(modifier = Modifier.fillMaxSize()) {
            // The rail needs both conditions: a top-level route and the Rail layout. Otherwise the
            // Row holds only the Scaffold.
            if (showsTabChrome && navigationLayout == ShellNavigationLayout.Rail) {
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
                ShellScaffoldContent(
                    innerPadding = innerPadding,
                    isCreator = isCreator,
                    sessionState = sessionState,
                    forcePasswordChange = forcePasswordChange,
                    selectedTab = selectedTab,
                    backStack = backStack,
                    currentRoute = currentRoute,
                    pageStateHolder = pageStateHolder,
                    appViewModel = appViewModel,
                    showPublishChooser = showPublishChooser,
                    postLoginRoute = postLoginRoute,
                    profileQuickEditSheet = profileQuickEditSheet,
                    nicknameDraft = nicknameDraft,
                    bioDraft = bioDraft,
                    avatarDraftUri = avatarDraftUri,
                    profileEditState = profileEditState,
                    avatarPicker = avatarPicker,
                    homeRouteHint = homeRouteHint,
                    drawRouteCategory = drawRouteCategory,
                    authState = authState,
                    launchInviteCode = launchInviteCode,
                    passwordRecoveryState = passwordRecoveryState,
                    context = context,
                    accountSecurityState = accountSecurityState,
                )
            }
        }
    }
}
