package com.dradetra.android.app

private class LoadAlipayRechargePackagesRef(
    private val appViewModel: AppViewModel,
) : () -> Unit {
    /**
     * Takes no arguments, and each call forwards straight to the view model.
     */
    override fun invoke() = appViewModel.loadAlipayRechargePackages()
}
