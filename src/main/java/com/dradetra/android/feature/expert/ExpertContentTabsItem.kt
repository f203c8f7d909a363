package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ExpertContentTabsItem(
    private val selectedTab: MutableState<ExpertProfileTab>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) = with(scope) {
        ExpertContentTabs(
            selectedTab = selectedTab.value,
            onTabSelected = remember {
                ExpertContentTabSelected(selectedTab)
            },
        )
    }
}
