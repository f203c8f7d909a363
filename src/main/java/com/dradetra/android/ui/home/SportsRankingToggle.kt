package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

// Closes the scheme filter sheet and toggles the ranking sheet.
internal class SportsRankingToggle(
    private val showSportsSchemeFilterSheet: MutableState<Boolean>,
    private val showSportsRankingSheet: MutableState<Boolean>,
) : () -> Unit {
    /**
     * After this call the filter sheet is hidden. A second call closes the ranking sheet again.
     */
    override fun invoke() {
        showSportsSchemeFilterSheet.value = false
        showSportsRankingSheet.value = !showSportsRankingSheet.value
    }
}
