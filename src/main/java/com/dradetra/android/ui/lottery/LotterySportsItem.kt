package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

private class LotterySportsItem(
    private val sportsCategories: List<String>,
    private val selectedSportsCategory: MutableState<String>,
    private val showWorldCupResults: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        val selected by selectedSportsCategory
        LotteryChannelTabs(sportsCategories, selected, {
            selectedSportsCategory.value = it
            // Switching sports tab also drops the World Cup view, so the newly picked category's
            // results are what show.
            showWorldCupResults.value = false
        })
    }
}
