/*
 * Wraps AppViewModel.loadMoreHome as a no-argument callback without extra logic.
 */
package com.dradetra.android.app

internal class LoadMoreHomeAction(
    private val appViewModel: AppViewModel
) : () -> Unit {
    override fun invoke() = appViewModel.loadMoreHome()
}
