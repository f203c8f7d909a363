/*
 * Back callback that pops the shared stack through popRoute, taking no forced-password flag,
 * unlike PopRouteAction.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class PopRouteAction2(
    private val backStack: MutableState<List<ShellRoute>>,
    private val selectedTab: MutableState<ShellTab>
) : () -> Unit {
    override fun invoke() = popRoute(backStack, selectedTab)
}
