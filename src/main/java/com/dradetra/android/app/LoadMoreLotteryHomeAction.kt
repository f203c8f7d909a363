/*
 * Wraps AppViewModel.loadMoreLotteryHome as a no-argument callback without extra logic.
 */
package com.dradetra.android.app

internal class LoadMoreLotteryHomeAction(
    private val appViewModel: AppViewModel
) : () -> Unit {
    override fun invoke() = appViewModel.loadMoreLotteryHome()
}
