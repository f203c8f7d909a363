/*
 * Selects a lottery and clears every play refinement, so nothing chosen for the previously
 * selected lottery carries over.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class LotteryFilterSelectAction(
    private val selectedLottery: MutableState<String>,
    private val selectedLotteryPlay: MutableState<String>,
    private val selectedLotteryPlayType: MutableState<String>,
    private val selectedLotterySubPlayValue: MutableState<String>,
    private val selectedLotterySubPlayLabel: MutableState<String>
) : (String) -> Unit {

    /**
     * Runs even when the same lottery is chosen again. The play returns to its literal default and
     * the type, sub-play value and label become empty strings.
     */
    override fun invoke(it: String) {
        selectedLottery.value = it
        selectedLotteryPlay.value = "全部"
        selectedLotteryPlayType.value = ""
        selectedLotterySubPlayValue.value = ""
        selectedLotterySubPlayLabel.value = ""
    }
}
