/*
 * Shows the lottery play filter panel inside a dropdown whose visibility follows the shared sheet
 * flag. The panel gets the option list plus the current play type and sub-play value. Its select
 * handler receives every selection state it may write, and both dismiss and close go through
 * actions bound to that same flag.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LotteryFilterContent(
    showLotteryPlaySheet: MutableState<Boolean>,
    lotteryPlayOptions: List<LotteryPlayOption>,
    selectedLotteryPlayType: MutableState<String>,
    selectedLotterySubPlayValue: MutableState<String>,
    recentLotteryPlayStore: MutableState<String>,
    selectedLottery: MutableState<String>,
    selectedLotterySubPlayLabel: MutableState<String>,
    selectedLotteryPlay: MutableState<String>,
) {
    val playSheet = showLotteryPlaySheet
    val options = lotteryPlayOptions
    val playType = selectedLotteryPlayType
    val subPlayValue = selectedLotterySubPlayValue
    val recentStore = recentLotteryPlayStore
    val lottery = selectedLottery
    val subPlayLabel = selectedLotterySubPlayLabel
    val play = selectedLotteryPlay
    // This is the same state object as playSheet, so the select handler gets the very flag that
    // sets the dropdown's visibility.
    val selectSheet = showLotteryPlaySheet
    val show = getShowLotteryPlaySheet(playSheet)
    SchemeFilterDropdownPanel(
        visible = show,
        onDismiss = remember(playSheet) { DismissLotteryPlaySheetAction(playSheet) },
    ) {
        LotteryPlayFilterPanel(
            options = options,
            selectedPlayType = getSelectedLotteryPlayType(playType),
            selectedSubPlayValue = getSelectedLotterySubPlayValue(subPlayValue),
            onSelectPlay = ApplyLotteryPlayOptionHandler(
                options,
                recentStore,
                lottery,
                playType,
                subPlayValue,
                subPlayLabel,
                play,
                selectSheet
            ),
            onClose = remember(playSheet) { CloseLotteryPlaySheetAction(playSheet) },
        )
    }
}
