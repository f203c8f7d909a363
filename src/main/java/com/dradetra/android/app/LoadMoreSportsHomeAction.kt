/*
 * Wraps AppViewModel.loadMoreSportsHome as a no-argument callback without extra logic.
 */
package com.dradetra.android.app

internal class LoadMoreSportsHomeAction(
    private val appViewModel: AppViewModel
) : () -> Unit {
    override fun invoke() = appViewModel.loadMoreSportsHome()
}
