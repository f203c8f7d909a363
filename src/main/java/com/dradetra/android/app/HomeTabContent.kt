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
 * Each instance is a snapshot: padding, forcePasswordChange and currentRoute stay fixed once
 * built, while the MutableState fields are read and written only when callbacks run.
 */
private class HomeTabContent(
    private val appViewModel: AppViewModel,
    private val padding: PaddingValues,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
    private val homeRouteHint: MutableState<HomeScreenRouteHint>,
    private val currentRoute: ShellRoute,
) {
    @Composable
    operator fun invoke() {
        // collectAsStateWithLifecycle stops collecting homeState while the lifecycle is below
        // STARTED, so no updates arrive in the background.
        val homeState by appViewModel.homeState.collectAsStateWithLifecycle()
        // Only a scheme-only hint is passed on; otherwise fall back to the lottery channel
        val routeHint = homeRouteHint.value.takeIf { it.schemeOnly }
            ?: HomeScreenRouteHint(homeChannel = HomeChannel.LOTTERY, schemeOnly = true)
        // Only onOpenSportsMatch is remembered. Its keys are the MutableState holders themselves,
        // so a new value inside selectedTab or backStack keeps the same lambda. Sports loading
        // uses named arguments because the callback's parameter order differs from
        // loadSportsHome's. onOpenExpert pushes the detail route before requesting the expert
        // data.
        HomeScreen(
            contentPadding = padding,
            state = homeState,
            onFirstAction = { appViewModel.homeFirstAction() },
            onSecondAction = { appViewModel.homeSecondAction() },
            onLoadLotteryHome = { category, subCategory, filter, keyword, ranking, rankingWindow, force ->
                appViewModel.loadLotteryHome(
                    category,
                    subCategory,
                    filter,
                    keyword,
                    ranking,
                    rankingWindow,
                    force = force,
                )
            },
            onLoadMoreLottery = appViewModel::loadMoreLotteryHome,
            onLoadSportsHome = { category, subCategory, ranking, rankingWindow, force ->
                appViewModel.loadSportsHome(
                    force = force,
                    category = category,
                    subCategory = subCategory,
                    ranking = ranking,
                    rankingWindow = rankingWindow,
                )
            },
            onLoadMoreSports = appViewModel::loadMoreSportsHome,
            onOpenScheme = { schemeId ->
                dradetraAppShellOpenSchemeOrNotice(
                    forcePasswordChange = forcePasswordChange,
                    selectedTabState = selectedTab,
                    backStack = backStack,
                    currentRoute = currentRoute,
                    appViewModel = appViewModel,
                    schemeId = schemeId,
                )
            },
            onOpenExpert = { expertId ->
                dradetraAppShellPushRoute(
                    forcePasswordChange = forcePasswordChange,
                    selectedTabState = selectedTab,
                    backStack = backStack,
                    route = ShellRoute.ExpertDetail(expertId),
                )
                appViewModel.loadExpert(expertId)
            },
            onOpenSportsMatch = remember(forcePasswordChange, selectedTab, backStack) {
                { matchId: String ->
                    dradetraAppShellPushRoute(
                        forcePasswordChange = forcePasswordChange,
                        selectedTabState = selectedTab,
                        backStack = backStack,
                        route = ShellRoute.SportsMatchDetail(matchId),
                    )
                }
            },
            routeHint = routeHint,
        )
    }
}
