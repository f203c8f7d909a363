/*
 * Flips the lottery play sheet after always closing the ranking sheet, so this action never leaves
 * both sheets open together.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class LotteryPlaySheetToggle(
    private val showLotteryRankingSheet: MutableState<Boolean>,
    private val showLotteryPlaySheet: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showLotteryRankingSheet.value = false
        showLotteryPlaySheet.value = !showLotteryPlaySheet.value
    }
}
