/*
 * Wraps applyLotteryPlayOption as a one-argument callback. The option list and every selection,
 * recent-play and sheet-visibility state are bound at construction, so a picker only has to supply
 * the chosen option.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class ApplyLotteryPlayOptionHandler(
    private val lotteryPlayOptions: List<LotteryPlayOption>,
    private val recentLotteryPlayStore: MutableState<String>,
    private val selectedLottery: MutableState<String>,
    private val selectedLotteryPlayType: MutableState<String>,
    private val selectedLotterySubPlayValue: MutableState<String>,
    private val selectedLotterySubPlayLabel: MutableState<String>,
    private val selectedLotteryPlay: MutableState<String>,
    private val showLotteryPlaySheet: MutableState<Boolean>
) : (LotteryPlayOption) -> Unit {

    /**
     * The chosen option is forwarded unchanged next to the bound states. Which states change, and
     * how, is decided entirely inside applyLotteryPlayOption, not here.
     */
    override fun invoke(option: LotteryPlayOption) {
        applyLotteryPlayOption(
            lotteryPlayOptions = lotteryPlayOptions,
            recentLotteryPlayStore = recentLotteryPlayStore,
            selectedLottery = selectedLottery,
            selectedLotteryPlayType = selectedLotteryPlayType,
            selectedLotterySubPlayValue = selectedLotterySubPlayValue,
            selectedLotterySubPlayLabel = selectedLotterySubPlayLabel,
            selectedLotteryPlay = selectedLotteryPlay,
            showLotteryPlaySheet = showLotteryPlaySheet,
            option = option
        )
    }
}
