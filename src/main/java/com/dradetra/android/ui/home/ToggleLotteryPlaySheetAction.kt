/*
 * Flips the lottery play sheet's visibility; unlike LotteryPlaySheetToggle, it leaves the ranking
 * sheet as it is.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class ToggleLotteryPlaySheetAction(
    private val showLotteryPlaySheet: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showLotteryPlaySheet.value = !showLotteryPlaySheet.value
    }
}
