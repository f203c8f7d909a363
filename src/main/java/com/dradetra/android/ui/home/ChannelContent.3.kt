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
import com.dradetra.shared.dto.SchemeCardDto

@Composable
internal fun RecommendChannelContent(
    schemes: List<SchemeCardDto>,
    isLoading: Boolean,
    isRefreshing: Boolean = false,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    error: String?,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onSchemeClick: (String) -> Unit,
    onAuthorClick: (String) -> Unit,
    contentPadding: PaddingValues,
    listStateKey: String? = "recommend-content",
    sportsOnly: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Filtering reruns only when schemes or sportsOnly change. With sportsOnly false, schemes pass
    // through as they are.
    val visibleItems = remember(schemes, sportsOnly) { if (sportsOnly) schemes.filterSportsContentItems() else schemes }
    // Interleaving runs on the filtered list, so recommendChannelItems gets both visibleItems and
    // the interleaved homeItems.
    val homeItems = remember(visibleItems) { interleaveHomeRecommendationSlots(visibleItems) }
    // The two channels default to different keys, so each keeps its own list state.
    val listState = rememberContentLazyListState(listStateKey)
    // Empty homeItems give a null lastItem and a null trigger key. With 20 items whose last id is
    // "a7", the key is "20:a7".
    val lastItem = homeItems.lastOrNull()
    // Changes whenever the list grows or its tail item changes, so the load-more trigger re-arms.
    val listTriggerKey = lastItem?.let { "${homeItems.size}:${it.id}" }
    RestoreContentAnchor(
        listState = listState,
        listStateKey = listStateKey,
        items = homeItems,
        leadingItemCount = 1,
        hasMore = hasMore,
        isLoadingMore = isLoadingMore,
        error = error,
        onLoadMore = onLoadMore
    )
    AutoLoadMoreTrigger(
        listState = listState,
        triggerKey = listTriggerKey,
        hasMore = hasMore,
        isLoading = isLoading,
        isRefreshing = isRefreshing,
        isLoadingMore = isLoadingMore,
        error = error,
        onLoadMore = onLoadMore
    )

    val hasContent = homeItems.isNotEmpty()

    RefreshViewport(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
        hasContent = hasContent,
        atTop = remember(listState) {
            { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 }
        }
    ) {
    // Only the caller's top and bottom insets carry over. Horizontal padding is zero, and the
    // bottom gets 28.dp more.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
        state = listState,
        contentPadding = PaddingValues(
            start = 0.dp,
            top = contentPadding.calculateTopPadding(),
            end = 0.dp,
            bottom = contentPadding.calculateBottomPadding() + 28.dp
        ),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        recommendChannelItems(
            schemes = visibleItems,
            isLoading = isLoading,
            homeItems = homeItems,
            error = error,
            sportsOnly = sportsOnly,
            onSchemeClick = onSchemeClick,
            onRefresh = onRefresh,
            listStateKey = listStateKey,
            onAuthorClick = onAuthorClick,
            isLoadingMore = isLoadingMore,
            hasMore = hasMore,
            onLoadMore = onLoadMore
        )
    }
    }
}

@Composable
internal fun FollowChannelContent(
    isLoading: Boolean,
    isRefreshing: Boolean = false,
    error: String?,
    onRefresh: () -> Unit,
    onOpenRecommend: () -> Unit,
    contentPadding: PaddingValues,
    listStateKey: String? = "follow-content",
    modifier: Modifier = Modifier
) {
    val listState = rememberContentLazyListState(listStateKey)

    RefreshViewport(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
        atTop = remember(listState) {
            { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 }
        }
    ) {
    // The caller's top inset is not used here. The top is a fixed 28.dp, unlike the recommend
    // list.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
        state = listState,
        contentPadding = PaddingValues(
            start = 16.dp,
            top = 28.dp,
            end = 16.dp,
            bottom = contentPadding.calculateBottomPadding() + 28.dp
        ),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        followChannelItems(
            isLoading = isLoading,
            error = error,
            onRefresh = onRefresh,
            onOpenRecommend = onOpenRecommend
        )
    }
    }
}
