package com.dradetra.android.app

/**
 * Calls loadMoreHome on the view model with no arguments.
 */
internal class LoadMoreHomeAction(private val appViewModel: AppViewModel) : () -> Unit {
    override fun invoke() = appViewModel.loadMoreHome()
}
