/*
 * Forces a fresh load of purchased items through the view model when invoked.
 */
package com.dradetra.android.app

private class LoadPurchasedAction(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        appViewModel.loadPurchased(forceRefresh = true)
    }
}
