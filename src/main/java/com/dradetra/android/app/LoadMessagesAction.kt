/*
 * Forces a fresh load of messages through the view model when invoked.
 */
package com.dradetra.android.app

private class LoadMessagesAction(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        appViewModel.loadMessages(forceRefresh = true)
    }
}
