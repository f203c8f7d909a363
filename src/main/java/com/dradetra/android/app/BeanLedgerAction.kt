/*
 * Pushes the bean asset-ledger route through pushRoute with the shared tab and back-stack state,
 * then calls loadRedBeanLedger with forceRefresh true, usable wherever a no-argument callback is
 * expected.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import com.dradetra.android.feature.my.AssetLedgerKind

internal class BeanLedgerAction(
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() {
        pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.AssetLedger(AssetLedgerKind.Bean))
        appViewModel.loadRedBeanLedger(forceRefresh = true)
    }
}
