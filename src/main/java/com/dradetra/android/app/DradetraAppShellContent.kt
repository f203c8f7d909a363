package com.dradetra.android.app

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.dradetra.android.ui.home.HomeScreen
import com.dradetra.android.ui.home.HomeScreenRouteHint

/**
 * Home screen content for the shell, wiring view model actions and navigation callbacks into
 * HomeScreen.
 */
internal class DradetraAppShellContent(
    private val appViewModel: AppViewModel,
    private val padding: PaddingValues,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
    private val currentRoute: ShellRoute,
    private val homeRouteHint: MutableState<HomeScreenRouteHint?>
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // Collection pauses while the lifecycle is below STARTED and resumes with the latest
        // state.
        val homeState by appViewModel.homeState.collectAsStateWithLifecycle()
        // Apart from the remembered one, each callback here is a new object on every
        // recomposition.
        HomeScreen(
            padding,
            homeState,
            appViewModel::loadHome,
            appViewModel::loadMoreHome,
            appViewModel::changeHomeChannel,
            appViewModel::loadSportsHome,
            appViewModel::loadMoreSportsMatches,
            appViewModel::changeSportsDate,
            HomeCallback7(forcePasswordChange, selectedTab, backStack, currentRoute, appViewModel),
            OpenExpertDetail(appViewModel, forcePasswordChange, selectedTab, backStack),
            // Keep the same callback instance while its inputs are unchanged
            remember(forcePasswordChange, selectedTab, backStack) {
                OpenSportsMatchDetail(forcePasswordChange, selectedTab, backStack)
            },
            routeHint = readHomeRouteHint(homeRouteHint)
        )
    }
}
