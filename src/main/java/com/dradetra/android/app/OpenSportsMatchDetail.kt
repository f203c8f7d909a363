/*
 * Callback that pushes a sports match detail route for the given id. It loads nothing, because
 * that page reads the match from home state.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class OpenSportsMatchDetail(
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>
) : (String) -> Unit {
    override fun invoke(matchId: String) =
        pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.SportsMatchDetail(matchId))
}
