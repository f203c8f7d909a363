/*
 * Exposes the view model's createAlipayAppPayOrder call as a no-argument callback object.
 */
package com.dradetra.android.app

private class CreateAlipayAppPayOrderRef(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() = appViewModel.createAlipayAppPayOrder()
}
