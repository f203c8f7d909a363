/*
 * Lazy list item that shows the tabs with the selection read from shared state, and writes picks
 * back to it.
 */
package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.ExpertContentTabsItem(
    selectedTab: MutableState<ExpertProfileTab>,
) {
    ExpertContentTabs(
        selectedTab = selectedTab.value,
        onTabSelected = remember {
            // remember creates this callback once, so ExpertContentTabs gets the same instance on
            // every recomposition.
            ExpertContentTabSelected(selectedTab)
        },
    )
}
