/*
 * Renders a two-tab rail for schemes and experts and labels each tab with its followed count from
 * the follows stats. Taps go through MyFollowsTabSelectHandler into the same selectedTab state
 * that sets the highlighted tab.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradetra.android.ui.components.HlmTabItem
import com.dradetra.android.ui.components.HlmTabRail
import com.dradetra.shared.dto.MeFollowsDto

@Composable
internal fun FollowTabsHeader(follows: MeFollowsDto?, selectedTab: MutableState<FollowListTab>) {
    HlmTabRail(
        tabs = listOf(
            HlmTabItem(FollowListTab.Schemes.value, "方案 ${follows?.stats?.followedSchemeCount ?: 0}"),
            HlmTabItem(FollowListTab.Experts.value, "专家 ${follows?.stats?.followedExpertCount ?: 0}"),
        ),
        selected = selectedTab.value.value,
        onSelect = remember(selectedTab) { MyFollowsTabSelectHandler(selectedTab) },
        modifier = Modifier.padding(horizontal = 16.dp),
    )
}
