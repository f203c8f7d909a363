/*
 * Renders the lottery channel tabs as a lazy list item and writes each picked tab straight into
 * the caller's selected-category state, so the tabs redraw from that state.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

@Composable
private fun LazyItemScope.LotteryCategoryItem(
    categories: List<String>,
    selectedCategory: MutableState<String>,
) {
    // The delegated read subscribes this composable to the state, so a change of selection
    // recomposes the tabs.
    val selected by selectedCategory
    // The sports lottery channel is labelled as the events tab
    LotteryChannelTabs(categories, selected, { selectedCategory.value = it }, true) { category ->
        if (category == "体彩竞彩") "赛事" else category
    }
}
