/*
 * Forwards a chosen recharge amount, given in points, to the view model.
 */
package com.dradetra.android.app

private class SelectAlipayRechargeAmountRef(
    private val appViewModel: AppViewModel,
) : (Int) -> Unit {
    override fun invoke(points: Int) = appViewModel.selectAlipayRechargeAmount(points)
}
