/*
 * Stores the chosen ranking string in the caller's state, then closes the ranking sheet, both in
 * one invocation.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SportsRankingSelect(
    private val selectedSportsRanking: MutableState<String>,
    private val showSportsRankingSheet: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedSportsRanking.value = it
        showSportsRankingSheet.value = false
    }
}
