/*
 * Invoking it hides the ranking sheet by setting the shared visibility state to false.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SportsRankingDismiss(
    private val showSportsRankingSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSportsRankingSheet.value = false
    }
}
