/*
 * Flips the sports scheme filter sheet's visibility after hiding the sports ranking sheet, so this
 * call never leaves the ranking sheet showing.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SportsSchemeFilterToggle(
    private val showSportsRankingSheet: MutableState<Boolean>,
    private val showSportsSchemeFilterSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowSportsRankingSheet(showSportsRankingSheet, false)
        val schemeFilterSheet = showSportsSchemeFilterSheet
        // Reads the current flag and inverts it.
        val show = !getShowSportsSchemeFilterSheet(schemeFilterSheet)
        setShowSportsSchemeFilterSheet(schemeFilterSheet, show)
    }
}
