/*
 * Pushes ShellRoute.TeamWeb via pushRoute with the shared tab and back-stack state, and loads no
 * data.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class TeamWebAction(
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() = pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.TeamWeb)
}
