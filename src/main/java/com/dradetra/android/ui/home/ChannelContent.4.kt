package com.dradetra.android.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.RefreshViewport
import com.dradetra.shared.dto.SchemeCardDto

@Composable
fun LotteryChannelContent(
    selectedLottery: String,
    schemes: List<SchemeCardDto>,
    isLoading: Boolean,
    isRefreshing: Boolean = false,
    isLoadingMore: Boolean = false,
    hasMore: Boolean = false,
    error: String?,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit = {},
    onSchemeClick: (String) -> Unit,
    onAuthorClick: (String) -> Unit,
    contentPadding: PaddingValues,
    /** 列表滚动状态的键。 */
    listStateKey: String = "lottery-content",
    /** 渲染在列表第一项；传 null 时无 header。 */
    headerContent: (@Composable () -> Unit)? = null,
    emptyMessage: String = "暂无内容",
    emptyActionLabel: String? = null,
    onEmptyAction: (() -> Unit)? = null,
    /** 为 true 时在方案列表中插入推荐位。 */
    compactRecommendationSlots: Boolean = false,
    onViewportAtTopChanged: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Slots are interleaved again only when the schemes or the flag change. Everything below uses
    // this list, not the raw schemes.
    val displayedSchemes = remember(schemes, compactRecommendationSlots) {
        if (compactRecommendationSlots) interleaveHomeRecommendationSlots(schemes) else schemes
    }
    val listState = rememberContentLazyListState(listStateKey)

    // 以条数和末项 id 标识当前列表内容；空列表仅在还有更多时给出键。
    val last = displayedSchemes.lastOrNull()
    val contentKey = when {
        // The key changes whenever the item count or the last id changes, e.g. "20:abc" becomes
        // "40:xyz" after a page is appended.
        last != null -> "${displayedSchemes.size}:${last.id}"
        // An empty list that still has more pages gets a per-list key. An empty list with nothing
        // more gets null.
        hasMore -> "empty:$listStateKey"
        else -> null
    }

    RestoreContentAnchor(
        state = listState,
        listStateKey = listStateKey,
        schemes = displayedSchemes,
        anchorItemOffset = if (headerContent != null) 1 else 0,
        hasMore = hasMore,
        isLoadingMore = isLoadingMore,
        error = error,
        onLoadMore = onLoadMore,
    )

    val viewportInFirstScreen by remember(listState) {
        derivedStateOf {
            // This tolerates a 16 px scroll offset, so "first screen" is looser than the
            // exact-zero check that gates pull-to-refresh below.
            listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset <= 16
        }
    }

    AutoLoadMoreTrigger(
        state = listState,
        contentKey = contentKey,
        hasMore = hasMore,
        isLoading = isLoading,
        isRefreshing = isRefreshing,
        isLoadingMore = isLoadingMore,
        error = error,
        onLoadMore = onLoadMore,
    )

    // This reruns only when the boolean flips, so the callback sees changes plus the first value.
    LaunchedEffect(viewportInFirstScreen) {
        onViewportAtTopChanged(viewportInFirstScreen)
    }

    // 列表完全位于顶部时才允许下拉刷新。
    val isListAtTop = remember(listState) {
        { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 }
    }

    RefreshViewport(
        isRefreshing,
        onRefresh,
        modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
        displayedSchemes.isNotEmpty(),
        isListAtTop,
    ) {
        val topPad = contentPadding.calculateTopPadding()
        val bottomInset = contentPadding.calculateBottomPadding()
        val effectiveCp = PaddingValues(
            start = 0.dp,
            top = topPad,
            end = 0.dp,
            bottom = bottomInset + 28.dp,
        )
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(DradeTraColors.surface),
            state = listState,
            contentPadding = effectiveCp,
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            lotteryListContent(
                headerContent = headerContent,
                isLoading = isLoading,
                displayedSchemes = displayedSchemes,
                error = error,
                hasMore = hasMore,
                selectedLottery = selectedLottery,
                onRefresh = onRefresh,
                emptyMessage = emptyMessage,
                emptyActionLabel = emptyActionLabel,
                onEmptyAction = onEmptyAction,
                isLoadingMore = isLoadingMore,
                onLoadMore = onLoadMore,
                listStateKey = listStateKey,
                compactRecommendationSlots = compactRecommendationSlots,
                onSchemeClick = onSchemeClick,
                onAuthorClick = onAuthorClick,
            )
        }
    }
}
