package com.dradetra.android.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Dropdown content for choosing a lottery play. Every value it reads or changes is a state holder
 * passed in.
 */
internal class LotteryFilterContent(
    private val showLotteryPlaySheet: MutableState<Boolean>,
    private val lotteryPlayOptions: List<LotteryPlayOption>,
    private val selectedLotteryPlayType: MutableState<String>,
    private val selectedLotterySubPlayValue: MutableState<String>,
    private val recentLotteryPlayStore: MutableState<String>,
    private val selectedLottery: MutableState<String>,
    private val selectedLotterySubPlayLabel: MutableState<String>,
    private val selectedLotteryPlay: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val playSheet = showLotteryPlaySheet
        val options = lotteryPlayOptions
        val playType = selectedLotteryPlayType
        val subPlayValue = selectedLotterySubPlayValue
        val recentStore = recentLotteryPlayStore
        val lottery = selectedLottery
        val subPlayLabel = selectedLotterySubPlayLabel
        val play = selectedLotteryPlay
        val selectSheet = showLotteryPlaySheet
        // Panel visibility follows the play-sheet flag.
        val show = getShowLotteryPlaySheet(playSheet)
        // Dismiss and close callbacks are remembered, keyed on the sheet state. The same instance
        // is kept across recompositions until a different holder is passed.
        SchemeFilterDropdownPanel(
            visible = show,
            onDismiss = remember(playSheet) { LotteryPlaySheetToggle(playSheet) },
        ) {
            // onSelectPlay is rebuilt on every recomposition. It also receives the play-sheet
            // state, passed again as selectSheet.
            LotteryPlayFilterPanel(
                options = options,
                selectedPlayType = getSelectedLotteryPlayType(playType),
                selectedSubPlayValue = getSelectedLotterySubPlayValue(subPlayValue),
                onSelectPlay = LotteryPlaySelect(
                    options,
                    recentStore,
                    lottery,
                    playType,
                    subPlayValue,
                    subPlayLabel,
                    play,
                    selectSheet
                ),
                onClose = remember(playSheet) { LotteryPlaySheetClose(playSheet) },
            )
        }
    }
}
