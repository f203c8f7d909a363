/*
 * Callback object that clears the view model's pending unlock message when invoked.
 */
package com.dradetra.android.app

internal class ConsumeUnlockMessage(private val appViewModel: AppViewModel) : () -> Unit {
    override fun invoke() = appViewModel.consumeUnlockMessage()
}
