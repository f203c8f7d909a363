/*
 * Flips the lottery ranking sheet's visibility, and hides the lottery play sheet before doing so.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class LotteryRankingToggle(
    private val showLotteryPlaySheet: MutableState<Boolean>,
    private val showLotteryRankingSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowLotteryPlaySheet(showLotteryPlaySheet, false)
        val rankingSheet = showLotteryRankingSheet
        // Inverts the current flag, so a shown sheet becomes hidden and a hidden sheet becomes
        // shown.
        val show = !getShowLotteryRankingSheet(rankingSheet)
        setShowLotteryRankingSheet(rankingSheet, show)
    }
}
