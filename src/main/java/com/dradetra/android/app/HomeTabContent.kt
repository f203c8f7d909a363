/*
 * Both composables render HomeScreen from the view model's homeState and hand it callbacks that
 * either call the view model's load methods or push a ShellRoute onto the back stack. Navigation
 * state lives in MutableState holders obtained from provider lambdas. The providers run during
 * composition, but the holders are read and changed only when a callback fires, so a click sees
 * the latest tab and stack. The Home tab passes prebuilt action objects. The Scheme tab builds its
 * callbacks inline so every lottery and sports load is restricted to schemes.
 */
package com.dradetra.android.app

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dradetra.android.ui.home.HomeChannel
import com.dradetra.android.ui.home.HomeScreen
import com.dradetra.android.ui.home.HomeScreenRouteHint

/**
 * The Home tab: HomeScreen on the home feed, wired to the view model through the home actions.
 */
@Composable
internal fun HomeRootContent(
    appViewModel: AppViewModel,
    contentPadding: PaddingValues,
    forcePasswordChange: Boolean,
    selectedTab: () -> MutableState<ShellTab>,
    backStack: () -> MutableState<List<ShellRoute>>,
    currentRoute: () -> ShellRoute,
    routeHint: () -> MutableState<HomeScreenRouteHint>,
) {
    // The delegated read recomposes this function on each emission, and collection pauses while
    // the lifecycle is below STARTED.
    val homeState by appViewModel.homeState.collectAsStateWithLifecycle()
    // The holders, not their values, are captured, so the actions below write into the shared tab
    // and back-stack state.
    val selectedTabState = selectedTab()
    val backStackState = backStack()
    // Arguments up to routeHint are positional and must follow HomeScreen's parameter order.
    // currentRoute() is read here once, so OpenSchemeOrNoticeAction sees the route as of this
    // composition.
    HomeScreen(
        contentPadding,
        homeState,
        LoadHomeAction(appViewModel),
        LoadMoreHomeAction(appViewModel),
        LoadLotteryHomeAction(appViewModel),
        LoadMoreLotteryHomeAction(appViewModel),
        LoadSportsHomeAction(appViewModel),
        LoadMoreSportsHomeAction(appViewModel),
        OpenSchemeOrNoticeAction(forcePasswordChange, selectedTabState, backStackState, currentRoute(), appViewModel),
        OpenExpertDetail(appViewModel, forcePasswordChange, selectedTabState, backStackState),
        // Keep the same callback instance while its inputs are unchanged
        remember(forcePasswordChange, selectedTabState, backStackState) {
            // The keys compare holder identity, so a new holder from a provider rebuilds this
            // callback, while value changes inside a holder do not.
            OpenSportsMatchDetail(forcePasswordChange, selectedTabState, backStackState)
        },
        routeHint = routeHint().value,
        onOpenSearch = { pushRoute(forcePasswordChange, selectedTabState, backStackState, ShellRoute.Search) },
    )
}

/**
 * The Scheme tab: padding, forcePasswordChange and currentRoute are read once per composition,
 * while the MutableState holders are read and written only when callbacks run.
 */
@Composable
internal fun SchemeRootContent(
    appViewModel: AppViewModel,
    contentPadding: PaddingValues,
    forcePasswordChange: Boolean,
    selectedTab: () -> MutableState<ShellTab>,
    backStack: () -> MutableState<List<ShellRoute>>,
    homeRouteHint: () -> MutableState<HomeScreenRouteHint>,
    currentRoute: () -> ShellRoute,
) {
    // These locals shadow the parameters, so everything below uses the holders and the route
    // captured in this composition rather than the provider lambdas.
    val padding = contentPadding
    val selectedTab = selectedTab()
    val backStack = backStack()
    val homeRouteHint = homeRouteHint()
    val currentRoute = currentRoute()
    run {
        // Collected inside run, like the Home tab, so this tab recomposes on every homeState
        // emission.
        val homeState by appViewModel.homeState.collectAsStateWithLifecycle()
        // Only a scheme-only hint is passed on; otherwise fall back to the lottery channel
        val routeHint = homeRouteHint.value.takeIf { it.schemeOnly }
            ?: HomeScreenRouteHint(channel = HomeChannel.LOTTERY, schemeOnly = true)
        // routeHint.schemeOnly is true in both branches: a hint is kept only if schemeOnly is set,
        // and the fallback sets it. For example, a Home-tab hint with schemeOnly false is replaced
        // by LOTTERY with schemeOnly true. The two load-more callbacks are plain method references
        // and carry no schemeOnly flag.
        HomeScreen(
            contentPadding = padding,
            state = homeState,
            onRefreshHome = LoadHomeAction(appViewModel),
            onLoadMoreHome = LoadMoreHomeAction(appViewModel),
            onLoadLotteryHome = { category, playType, subPlayValue, subPlayTitleLabel, ranking, rankingWindow, force ->
                appViewModel.loadLotteryHome(
                    category,
                    playType,
                    subPlayValue,
                    subPlayTitleLabel,
                    ranking,
                    rankingWindow,
                    forceRefresh = force,
                    schemeOnly = routeHint.schemeOnly,
                )
            },
            onLoadMoreLottery = appViewModel::loadMoreLotteryHome,
            onLoadSportsHome = { category, playType, ranking, rankingWindow, force ->
                appViewModel.loadSportsHome(
                    forceRefresh = force,
                    schemeOnly = routeHint.schemeOnly,
                    category = category,
                    playType = playType,
                    ranking = ranking,
                    rankingWindow = rankingWindow,
                )
            },
            onLoadMoreSports = appViewModel::loadMoreSportsHome,
            onOpenScheme = { schemeId ->
                openSchemeOrNotice(
                    forcePasswordChange = forcePasswordChange,
                    selectedTab = selectedTab,
                    backStack = backStack,
                    currentRoute = currentRoute,
                    appViewModel = appViewModel,
                    schemeId = schemeId,
                )
            },
            onOpenExpert = { expertId ->
                pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.ExpertDetail(expertId))
                appViewModel.loadExpert(expertId)
            },
            onOpenSportsMatch = remember(forcePasswordChange, selectedTab, backStack) {
                { matchId: String ->
                    pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.SportsMatchDetail(matchId))
                }
            },
            routeHint = routeHint,
        )
    }
}
