/*
 * Callable object that hides the lottery ranking sheet by writing false to its visibility flag.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class LotteryRankingDismiss(
    private val showLotteryRankingSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowLotteryRankingSheet(showLotteryRankingSheet, false)
    }
}
