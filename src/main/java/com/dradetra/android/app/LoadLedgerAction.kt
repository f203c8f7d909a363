package com.dradetra.android.app

import com.dradetra.android.feature.my.AssetLedgerKind

private class LoadLedgerAction(
    private val currentRoute: ShellRoute.AssetLedger,
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        // Reload the ledger matching the route's asset kind from the start
        if (currentRoute.kind == AssetLedgerKind.Bean) {
            appViewModel.loadRedBeanLedger(true)
        } else {
            // Any kind other than Bean, present or future, reloads the diamond ledger.
            appViewModel.loadRedDiamondLedger(true)
        }
    }
}
