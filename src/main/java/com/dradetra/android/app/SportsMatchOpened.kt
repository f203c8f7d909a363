/*
 * Sends a chosen match to the Scheme tab's sports channel. It selects the tab, publishes a route
 * hint for the match, resets the stack to the Scheme root and reloads sports home data. The hint's
 * version is the current time, so opening the same match twice still gives a new hint. Basketball,
 * matched ignoring case, gets its own sport label and every other sport gets the other one. The
 * league falls back from the short competition name to the full one, and the date falls back to
 * the first ten characters of startsAt.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

import com.dradetra.android.ui.home.HomeChannel
import com.dradetra.android.ui.home.HomeScreenRouteHint
import com.dradetra.shared.dto.SportsMatchDto

internal class SportsMatchOpened(
    private val appViewModel: AppViewModel,
    private val selectedTab: MutableState<ShellTab>,
    private val homeRouteHint: MutableState<HomeScreenRouteHint>,
    private val backStack: MutableState<List<ShellRoute>>
) : (SportsMatchDto) -> Unit {
    override fun invoke(match: SportsMatchDto) {
        selectedTab.value = ShellTab.Scheme
        val hint = HomeScreenRouteHint(
            channel = HomeChannel.SPORTS,
            // The Scheme tab only takes a scheme-only hint.
            schemeOnly = true,
            sport = if (match.sport.equals("basketball", ignoreCase = true)) "篮球" else "足球",
            matchId = match.id,
            league = match.competitionShort ?: match.competition,
            date = match.businessDate ?: match.startsAt.take(10),
            version = System.currentTimeMillis()
        )
        homeRouteHint.value = hint
        backStack.value = listOf(ShellRoute.Scheme)
        appViewModel.loadSportsHome()
    }
}
