/*
 * Calls loadMy and then loadRedDiamondLedger, both with forceRefresh true, and changes no
 * navigation state.
 */
package com.dradetra.android.app

internal class LoadMyAndLedgerAction(private val appViewModel: AppViewModel) : () -> Unit {
    override fun invoke() {
        appViewModel.loadMy(forceRefresh = true)
        appViewModel.loadRedDiamondLedger(forceRefresh = true)
    }
}
