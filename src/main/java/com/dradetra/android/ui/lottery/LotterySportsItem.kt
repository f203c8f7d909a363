/*
 * Shows the sports category tabs as a lazy list item, backed by state the caller owns.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

@Composable
private fun LazyItemScope.LotterySportsItem(
    sportsCategories: List<String>,
    selectedSportsCategory: MutableState<String>,
    showWorldCupResults: MutableState<Boolean>,
) {
    val selected by selectedSportsCategory
    // Picking any category, even the current one, also sets showWorldCupResults to false.
    LotteryChannelTabs(sportsCategories, selected, {
        selectedSportsCategory.value = it
        showWorldCupResults.value = false
    })
}
