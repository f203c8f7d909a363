/*
 * Forces a fresh load of the user's content through the view model when invoked.
 */
package com.dradetra.android.app

private class LoadMyContentAction(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        appViewModel.loadMyContent(forceRefresh = true)
    }
}
