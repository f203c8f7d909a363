/*
 * Wraps the view model's consumeMyContentMessage call as a no-argument function value.
 */
package com.dradetra.android.app

private class ConsumeMyContentMessage(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() = appViewModel.consumeMyContentMessage()
}
