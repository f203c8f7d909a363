/*
 * Wraps a push of ShellRoute.AlipayRecharge as a no-argument callback, handing the held password
 * flag, tab state and back stack to pushRoute.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class AlipayRechargeAction(
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>
) : () -> Unit {
    override fun invoke() = pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.AlipayRecharge)
}
