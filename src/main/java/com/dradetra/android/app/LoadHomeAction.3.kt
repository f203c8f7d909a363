package com.dradetra.android.app

/**
 * Calls loadHome on the view model, always passing true.
 */
internal class LoadHomeAction(private val appViewModel: AppViewModel) : () -> Unit {
    override fun invoke() = appViewModel.loadHome(true)
}
