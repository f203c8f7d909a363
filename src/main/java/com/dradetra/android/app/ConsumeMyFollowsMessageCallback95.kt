/*
 * Wraps the view model's consumeMyFollowsMessage call as a no-argument callback.
 */
package com.dradetra.android.app

private class ConsumeMyFollowsMessageCallback95(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() = appViewModel.consumeMyFollowsMessage()
}
