/*
 * Shows sports matches as a pull-to-refresh list: RefreshViewport wraps a LazyColumn whose rows
 * all come from sportsChannelItems. One scroll state drives the list and also decides, through
 * isAtTop, whether refresh may start.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.RefreshViewport

/**
 * Sports channel content: a refreshable, lazily laid out list of match cards with an
 * optional header.
 */
@Composable
fun SportsChannelContent(matches: List<MatchCardData>, isLoading: Boolean, isRefreshing: Boolean = false, error: String?, onRefresh: () -> Unit, onMatchClick: (String) -> Unit, contentPadding: PaddingValues, listStateKey: String = "sports-content", headerContent: @Composable (() -> Unit)? = null, homeSchedule: Boolean = false, modifier: Modifier = Modifier) {
    // This one state object is both given to the LazyColumn and read by isAtTop, so both see the
    // same scroll position.
    val scrollState = rememberContentLazyListState(listStateKey)
    // Pull to refresh is only allowed while the list is scrolled to its very top.
    val isAtTop = remember(scrollState) {
        {
            // Read inside a lambda, so each call checks the current scroll; index 0 with offset 5
            // still returns false.
            scrollState.firstVisibleItemIndex == 0 && scrollState.firstVisibleItemScrollOffset == 0
        }
    }
    RefreshViewport(isRefreshing = isRefreshing, onRefresh = onRefresh, modifier = modifier.fillMaxSize().background(DradeTraColors.surface), canRefresh = isAtTop) {
        // Top padding is the caller's top inset plus 12dp (56dp becomes 68dp) and bottom adds
        // 28dp; the caller's start and end insets are replaced by a fixed 16dp.
        LazyColumn(modifier = Modifier.fillMaxSize().background(color = DradeTraColors.surface), state = scrollState, contentPadding = PaddingValues(start = 16.dp, top = contentPadding.calculateTopPadding() + 12.dp, end = 16.dp, bottom = contentPadding.calculateBottomPadding() + 28.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // onRefresh is passed along too, so item content can trigger a reload.
            sportsChannelItems(headerContent, isLoading, error, matches, onRefresh, onMatchClick, homeSchedule)
        }
    }
}
