/*
 * Navigates to the diamond asset ledger and then starts loading red diamond ledger data. pushRoute
 * receives the forcePasswordChange flag that was fixed at construction, together with the shared
 * tab and back-stack states that it may update.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import com.dradetra.android.feature.my.AssetLedgerKind

internal class OpenRedDiamondLedgerAction(
    private val appViewModel: AppViewModel,
    private val forcePasswordChange: Boolean,
    private val selectedTab: MutableState<ShellTab>,
    private val backStack: MutableState<List<ShellRoute>>,
) : () -> Unit {
    override fun invoke() {
        pushRoute(
            forcePasswordChange = forcePasswordChange,
            selectedTab = selectedTab,
            backStack = backStack,
            route = ShellRoute.AssetLedger(AssetLedgerKind.Diamond),
        )
        // Loading starts only after the route push, with forceRefresh = false.
        appViewModel.loadRedDiamondLedger(forceRefresh = false)
    }
}
