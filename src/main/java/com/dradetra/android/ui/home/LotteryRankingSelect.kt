/*
 * Handles a lottery ranking choice by storing the chosen value and then hiding the ranking sheet,
 * so picking an option also closes the sheet.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class LotteryRankingSelect(
    private val selectedLotteryRanking: MutableState<String>,
    private val showLotteryRankingSheet: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setSelectedLotteryRanking(selectedLotteryRanking, it)
        setShowLotteryRankingSheet(showLotteryRankingSheet, false)
    }
}
