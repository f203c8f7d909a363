/*
 * Exposes the view model's refreshAlipayRechargeStatus call as a no-argument callback object.
 */
package com.dradetra.android.app

private class RefreshAlipayRechargeStatusRef(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() = appViewModel.refreshAlipayRechargeStatus()
}
