package com.dradetra.android.app

private class LoadHomeAction(
    private val appViewModel: AppViewModel
) : () -> Unit {
    /**
     * Every call passes force = true to loadHome, as a refresh.
     */
    override fun invoke() = appViewModel.loadHome(force = true)
}
