package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

// Watches the list position and requests the next page once the user nears the end.
@Composable
private fun AutoLoadMoreTrigger(
    state: LazyListState,
    loadMoreKey: String?,
    hasMore: Boolean,
    isLoading: Boolean,
    isRefreshing: Boolean,
    isLoadingMore: Boolean,
    error: String?,
    onLoadMore: () -> Unit,
) {
    // The effect calls the newest callback without restarting.
    val currentOnLoadMore by rememberUpdatedState(onLoadMore)
    // Key of the last page already requested, so each page is only requested once.
    val lastAutoLoadMoreKey = remember(state) { mutableStateOf<String?>(null) }
    // The plain parameters are keys because derivedStateOf only tracks state reads; without them
    // the lambda would keep stale values.
    val isNearLoadMoreThreshold = remember(
        state,
        loadMoreKey,
        hasMore,
        isLoading,
        isRefreshing,
        isLoadingMore,
        error,
    ) {
        derivedStateOf {
            val totalItems = state.layoutInfo.totalItemsCount
            val lastVisibleIndex = state.layoutInfo.visibleItemsInfo
                .lastOrNull()
                ?.index
                ?: -1
            // With 20 items the threshold is 15. Below 5 items it is 0, so any visible item
            // qualifies, but an empty list (index -1) never does.
            val thresholdIndex = (totalItems - 5).coerceAtLeast(0)
            loadMoreKey != null &&
                hasMore &&
                !isLoading &&
                !isRefreshing &&
                !isLoadingMore &&
                error == null &&
                lastAutoLoadMoreKey.value != loadMoreKey &&
                lastVisibleIndex >= thresholdIndex
        }
    }
    LaunchedEffect(isNearLoadMoreThreshold.value, loadMoreKey) {
        if (isNearLoadMoreThreshold.value && loadMoreKey != null) {
            // Record the key before loading so this page is never requested twice.
            lastAutoLoadMoreKey.value = loadMoreKey
            currentOnLoadMore.invoke()
        }
    }
}
