/*
 * Renders the home screen's channel lists as Compose lazy columns inside a pull-to-refresh
 * viewport, along with the shared loading, error, empty and load-more cards. Each paged channel
 * pairs a saveable LazyListState with two helpers. RestoreContentAnchor remembers the top visible
 * item by id and scrolls back to it, paging in more data through onLoadMore until that item
 * appears. AutoLoadMoreTrigger calls onLoadMore once per content key when the last visible row
 * comes within five of the end. Recommendation lists are rebuilt by
 * interleaveHomeRecommendationSlots, which spaces scheme cards between other posts using a
 * day-based seed, and draw results open a bottom sheet whose detail is fetched once per draw key
 * and cached in a state map.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.data.DrawResult
import com.dradetra.android.ui.icons.DradetraLineIcon
import com.dradetra.android.ui.icons.DradetraLineIconKind
import com.dradetra.android.ui.icons.SolidHornIcon
import com.dradetra.android.ui.lottery.DrawCard
import com.dradetra.android.ui.lottery.LotteryDetailBottomSheet
import com.dradetra.android.ui.lottery.LotteryDetailUiState
import com.dradetra.android.ui.lottery.fetchLotteryDetail
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.theme.DradeTraTheme
import com.dradetra.android.ui.utils.RefreshViewport
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.shared.dto.SchemeCardDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

private const val SCHEME_DOMAIN_RAIL_TOP_REVEAL_OFFSET_PX = 16

/**
 * Restores the scroll position across recomposition and saved instance state through
 * LazyListState.Saver; because key is an input to rememberSaveable, passing a different key drops
 * the saved position and starts a fresh state at the top.
 */
@Composable
internal fun rememberContentLazyListState(key: String): LazyListState =
    rememberSaveable(key, saver = LazyListState.Saver) { LazyListState() }

// Builds a list key from the scheme id (or detail path), falling back to the item position.
internal fun stableContentItemKey(scope: String, index: Int, scheme: SchemeCardDto): String {
    // A null or blank content type falls back to "scheme", so untyped items share one key
    // namespace.
    val contentType = scheme.contentType?.takeUnless { it.isBlank() } ?: "scheme"
    // The trimmed id wins; only a blank id falls back to the trimmed detail path, and a null path
    // becomes empty. For example scope "rec", no content type and id " 42 " give "rec:scheme:42".
    val stableId = scheme.id.trim().ifBlank { scheme.detailPath?.trim().orEmpty() }
    // With neither id nor path the index is used, e.g. "rec:scheme:item:3", so such a row's key
    // shifts if items are inserted above it.
    return if (stableId.isNotBlank()) {
        "$scope:$contentType:$stableId"
    } else {
        "$scope:$contentType:item:$index"
    }
}

/**
 * Saves the first visible content item by id plus its pixel offset and scrolls back to it when the
 * list is rebuilt. headerItemCount is the number of rows placed before items, so row index =
 * headerItemCount + item index. If the saved item is absent but hasMore is true, it requests pages
 * one at a time until the item appears, paging ends, or an error arrives.
 */
@Composable
internal fun RestoreContentAnchor(
    listState: LazyListState,
    listStateKey: String,
    items: List<SchemeCardDto>,
    headerItemCount: Int,
    hasMore: Boolean,
    isLoadingMore: Boolean,
    error: String?,
    onLoadMore: () -> Unit,
) {
    // Both values are saved under keys derived from listStateKey, so each channel keeps its own
    // anchor and it survives recreation together with the list state.
    var anchorItemId by rememberSaveable("$listStateKey-anchor-id") { mutableStateOf<String?>(null) }
    var anchorOffset by rememberSaveable("$listStateKey-anchor-offset") { mutableStateOf(0) }
    // rememberUpdatedState lets the effects call the newest onLoadMore without restarting when the
    // caller passes a new lambda.
    val currentOnLoadMore by rememberUpdatedState(onLoadMore)

    // -1 means either no anchor has been saved or the saved id is not among the loaded items; only
    // the first matching id counts.
    val anchorIndex = anchorItemId?.let { id -> items.indexOfFirst { it.id == id } } ?: -1
    // The saved anchor is not loaded yet, but more pages may still contain it.
    val restoringMissingAnchor = anchorItemId != null && anchorIndex < 0 && hasMore

    // Restarted whenever the anchor, the loaded item count or the paging flags change, so each
    // arriving page re-checks whether the anchor is now present.
    LaunchedEffect(anchorItemId, anchorIndex, items.size, hasMore, isLoadingMore, error) {
        if (anchorIndex >= 0) {
            // Example: one header row and the anchor at item 3 give row 4, scrolled to with the
            // saved offset.
            val targetIndex = headerItemCount + anchorIndex
            // Scrolling only when the position differs stops this effect from re-issuing
            // scrollToItem once the list is already in place.
            if (listState.firstVisibleItemIndex != targetIndex ||
                listState.firstVisibleItemScrollOffset != anchorOffset
            ) {
                listState.scrollToItem(targetIndex, anchorOffset)
            }
        } else if (restoringMissingAnchor && !isLoadingMore && error == null) {
            // Requests one page per pass; the next pass runs when isLoadingMore flips back or
            // items.size grows, so the search for the anchor proceeds page by page.
            currentOnLoadMore()
        } else if (restoringMissingAnchor && error != null) {
            // Loading failed: give up on the old anchor and keep the current position instead.
            val visible = items.getOrNull(listState.firstVisibleItemIndex - headerItemCount)
            // Replacing the anchor with a loaded item, or clearing it, turns
            // restoringMissingAnchor off, which ends the paging loop.
            anchorItemId = visible?.id
            anchorOffset = if (visible == null) 0 else listState.firstVisibleItemScrollOffset
        }
    }

    // Records the position as the user scrolls. It is keyed on restoringMissingAnchor so that,
    // while a missing anchor is still being paged in, scroll events do not overwrite the saved id;
    // once restoring ends the collector restarts and records again.
    LaunchedEffect(listState, items, headerItemCount, restoringMissingAnchor) {
        // distinctUntilChanged drops repeats of the same index and offset pair, so only real
        // movement rewrites the saved anchor.
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .distinctUntilChanged()
            .collect { (index, offset) ->
                if (restoringMissingAnchor) return@collect
                // Rows before the content map to no item, which saves a null anchor and a zero
                // offset.
                val visible = items.getOrNull(index - headerItemCount)
                anchorItemId = visible?.id
                anchorOffset = if (visible == null) 0 else offset
            }
    }
}

// Watches the list position and requests the next page once the user nears the end.
@Composable
internal fun AutoLoadMoreTrigger(
    state: LazyListState,
    loadMoreKey: String?,
    hasMore: Boolean,
    isLoading: Boolean,
    isRefreshing: Boolean,
    isLoadingMore: Boolean,
    error: String?,
    onLoadMore: () -> Unit,
) {
    val currentOnLoadMore by rememberUpdatedState(onLoadMore)
    // Key of the last page already requested, so each page is only requested once.
    val lastAutoLoadMoreKey = remember(state) { mutableStateOf<String?>(null) }
    // Rebuilt whenever any flag or the key changes, because those plain parameters are captured by
    // value and would otherwise stay stale inside derivedStateOf; the layout reads inside it are
    // tracked by the snapshot system.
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
            // Example: 30 rows give threshold 25, so showing row 25 or later qualifies; 3 rows
            // give threshold 0, and an empty layout gives lastVisibleIndex -1, which never
            // qualifies.
            val thresholdIndex = (totalItems - 5).coerceAtLeast(0)
            // Every guard must hold: a key exists, more pages exist, no load or refresh is
            // running, there is no error, and this key has not already fired.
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
    // Keyed on the boolean and the key, so it runs when the threshold is crossed or when the
    // content key changes while the list is still near its end.
    LaunchedEffect(isNearLoadMoreThreshold.value, loadMoreKey) {
        if (isNearLoadMoreThreshold.value && loadMoreKey != null) {
            // Recording the key before calling prevents a second request for the same content; a
            // new page changes the key and re-arms the trigger.
            lastAutoLoadMoreKey.value = loadMoreKey
            currentOnLoadMore.invoke()
        }
    }
}

/**
 * Shows the recommended feed: it optionally keeps only sports items, interleaves scheme cards,
 * then wires anchor restore and auto loading to one list state before rendering rows through
 * recommendChannelItems.
 */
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
    listStateKey: String = "recommend-content",
    sportsOnly: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Filtering happens before interleaving, so sportsOnly also limits which schemes can be
    // slotted in.
    val visibleItems = remember(schemes, sportsOnly) { if (sportsOnly) schemes.filterSportsContentItems() else schemes }
    val homeItems = remember(visibleItems) { interleaveHomeRecommendationSlots(visibleItems) }
    val listState = rememberContentLazyListState(listStateKey)
    val lastItem = homeItems.lastOrNull()
    // Changes whenever the list grows or its tail item changes, so the load-more trigger re-arms.
    val listTriggerKey = lastItem?.let { "${homeItems.size}:${it.id}" }
    // The anchor math treats one row as preceding homeItems in the list, so saved indices are
    // shifted by one.
    RestoreContentAnchor(
        listState = listState,
        listStateKey = listStateKey,
        items = homeItems,
        headerItemCount = 1,
        hasMore = hasMore,
        isLoadingMore = isLoadingMore,
        error = error,
        onLoadMore = onLoadMore
    )
    AutoLoadMoreTrigger(
        state = listState,
        loadMoreKey = listTriggerKey,
        hasMore = hasMore,
        isLoading = isLoading,
        isRefreshing = isRefreshing,
        isLoadingMore = isLoadingMore,
        error = error,
        onLoadMore = onLoadMore
    )

    // Pull-to-refresh is disabled while nothing is displayed.
    val hasContent = homeItems.isNotEmpty()

    // canRefresh is a lambda remembered per list state, so each time it is invoked it reads the
    // current scroll position and allows refresh only at the exact top.
    RefreshViewport(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
        enabled = hasContent,
        canRefresh = remember(listState) {
            { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 }
        }
    ) {
    // The list keeps only the caller's top and bottom padding, adds 28dp under the bottom inset,
    // and puts 2dp between rows.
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
        // Both the filtered list and its interleaved form are passed; the anchor and trigger above
        // work only on the interleaved homeItems.
        recommendChannelItems(
            contentSchemes = visibleItems,
            isLoading = isLoading,
            displaySchemes = homeItems,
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

/**
 * Displays the follow channel's states in a padded list. It has no paging, so only the saved
 * scroll state and pull-to-refresh are attached, without anchor restore or auto loading.
 */
@Composable
internal fun FollowChannelContent(
    isLoading: Boolean,
    isRefreshing: Boolean = false,
    error: String?,
    onRefresh: () -> Unit,
    onOpenRecommend: () -> Unit,
    contentPadding: PaddingValues,
    listStateKey: String = "follow-content",
    modifier: Modifier = Modifier
) {
    val listState = rememberContentLazyListState(listStateKey)

    RefreshViewport(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
        canRefresh = remember(listState) {
            { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 }
        }
    ) {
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

/**
 * Lottery channel list with an optional header row, optional recommendation interleaving, anchor
 * restore, auto paging and a callback reporting whether the list is near its top.
 */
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
    // Because the interleave depends on the current day, a recompute on a later day can reorder
    // the slots even for the same schemes.
    val displayedSchemes = remember(schemes, compactRecommendationSlots) {
        if (compactRecommendationSlots) interleaveHomeRecommendationSlots(schemes) else schemes
    }
    val listState = rememberContentLazyListState(listStateKey)

    // 以条数和末项 id 标识当前列表内容；空列表仅在还有更多时给出键。
    val last = displayedSchemes.lastOrNull()
    // Ten items ending in id "x" give "10:x". A null key disables AutoLoadMoreTrigger, so a
    // finished empty list requests nothing, while an empty list with hasMore gets a fixed key so
    // its first page can still be requested once.
    val contentKey = when {
        last != null -> "${displayedSchemes.size}:${last.id}"
        hasMore -> "empty:$listStateKey"
        else -> null
    }

    // The header shifts content indices by one only when a header composable is supplied.
    RestoreContentAnchor(
        listState = listState,
        listStateKey = listStateKey,
        items = displayedSchemes,
        headerItemCount = if (headerContent != null) 1 else 0,
        hasMore = hasMore,
        isLoadingMore = isLoadingMore,
        error = error,
        onLoadMore = onLoadMore,
    )

    // Counts as the first screen with up to 16px scrolled, a looser test than the exact-zero check
    // used for pull-to-refresh.
    val viewportInFirstScreen by remember(listState) {
        derivedStateOf {
            listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset <= 16
        }
    }

    AutoLoadMoreTrigger(
        state = listState,
        loadMoreKey = contentKey,
        hasMore = hasMore,
        isLoading = isLoading,
        isRefreshing = isRefreshing,
        isLoadingMore = isLoadingMore,
        error = error,
        onLoadMore = onLoadMore,
    )

    // Runs on first composition and on every flip, so the caller learns the initial top state and
    // each later change.
    LaunchedEffect(viewportInFirstScreen) {
        onViewportAtTopChanged(viewportInFirstScreen)
    }

    // 列表完全位于顶部时才允许下拉刷新。
    val isListAtTop = remember(listState) {
        { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 }
    }

    // Passed positionally, so these arguments must stay in RefreshViewport's declared parameter
    // order; the Boolean fourth argument is whether any scheme is displayed.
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
        // Same padding scheme as the recommend list: no horizontal padding, the caller's top, and
        // the bottom inset plus 28dp.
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
                displaySchemes = displayedSchemes,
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

/**
 * Lists draw results, or match cards for one category, with an optional header. Tapping a draw
 * opens a detail bottom sheet whose data is loaded through openDetail and cached per draw key for
 * as long as this composable stays composed.
 */
@Composable
fun DrawChannelContent(
    selectedDrawCategory: String,
    draws: List<DrawResult>,
    sportsMatches: List<MatchCardData>,
    isLoading: Boolean,
    isRefreshing: Boolean = false,
    error: String?,
    onRefresh: () -> Unit,
    onSportsMatchClick: (String) -> Unit,
    contentPadding: PaddingValues,
    listStateKey: String = "draw-content",
    headerContent: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val listState = rememberContentLazyListState(listStateKey)
    // An exact string match on the category selects the match-card branch below instead of the
    // draw list.
    val isSportsCategory = selectedDrawCategory == "体彩竞彩"
    val detailScope = rememberCoroutineScope()
    // Detail states live in a snapshot map, so writes from the fetch coroutine recompose the
    // sheet; the map is only remembered, so it starts empty again after recreation.
    val detailStates = remember { mutableStateMapOf<String, LotteryDetailUiState>() }
    var selectedDraw by remember { mutableStateOf<DrawResult?>(null) }
    // Falls back to Idle when nothing is selected or no fetch has started for the selected draw.
    val activeDetailState = selectedDraw?.let { detailStates[it.detailKey()] } ?: LotteryDetailUiState.Idle

    RefreshViewport(
        modifier = modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        // Pull-to-refresh is only allowed while the list is scrolled to the very top.
        canRefresh = {
            listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
        }
    ) {
        // Unlike the scheme lists, this list keeps 16dp side padding and a fixed 12dp top,
        // ignoring the caller's top padding.
        val resolvedPadding = PaddingValues(
            start = 16.dp,
            top = 12.dp,
            end = 16.dp,
            bottom = contentPadding.calculateBottomPadding() + 28.dp
        )
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .background(DradeTraColors.surface),
            contentPadding = resolvedPadding,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            headerContent?.let { header ->
                item(key = "header") { header() }
            }
            when {
                // Branch order matters: the loading card shows only when both lists are empty, an
                // error comes next, and only then does the category pick the list.
                isLoading && draws.isEmpty() && sportsMatches.isEmpty() -> {
                    item(key = "loading") { LoadingState("正在加载情报...") }
                }
                // A non-blank error replaces the list content only when no draw arrived.
                !error.isNullOrBlank() && draws.isEmpty() -> {
                    // This check looks at draws only, so in the match category an error with no
                    // draws is shown even when matches are present.
                    item(key = "error") { ErrorState(message = error, onRetry = onRefresh) }
                }
                isSportsCategory -> {
                    // Match rows have no explicit key, so Compose keys them by position.
                    items(sportsMatches) { match ->
                        MatchCardItem(match = match, onClick = { onSportsMatchClick(match.id) })
                    }
                }
                else -> {
                    // Each tap selects the draw and starts a fetch unless a result is cached or a
                    // request is already running for its key.
                    items(draws) { draw ->
                        DrawCard(
                            draw = draw,
                            onClick = {
                                openDetail(
                                    draw = draw,
                                    detailStates = detailStates,
                                    detailScope = detailScope,
                                    onSelectedDrawChange = { selectedDraw = it }
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    // The sheet exists only while a draw is selected. Dismissing clears the selection but keeps
    // the cached state, so reopening the same draw after a success shows it without refetching,
    // and retry goes through openDetail again.
    selectedDraw?.let { selectedDrawValue ->
        LotteryDetailBottomSheet(
            draw = selectedDrawValue,
            schedule = "",
            detailState = activeDetailState,
            onDismiss = { selectedDraw = null },
            onRetry = {
                openDetail(
                    draw = selectedDrawValue,
                    detailStates = detailStates,
                    detailScope = detailScope,
                    onSelectedDrawChange = { selectedDraw = it }
                )
            }
        )
    }
}

/**
 * Selects the draw first so the sheet opens at once, then fetches details unless the cache already
 * holds Success or Loading for its key. The outcome of fetchLotteryDetail is folded into Success
 * or into an Error with an empty message and written under the same key.
 */
internal fun openDetail(
    draw: DrawResult,
    detailStates: MutableMap<String, LotteryDetailUiState>,
    detailScope: CoroutineScope,
    onSelectedDrawChange: (DrawResult?) -> Unit
) {
    onSelectedDrawChange(draw)
    val key = draw.detailKey()
    val currentState = detailStates[key]
    // Returning on Loading prevents a duplicate request; an Error or a missing entry falls
    // through, which is what lets retry refetch.
    if (currentState is LotteryDetailUiState.Success || currentState is LotteryDetailUiState.Loading) {
        return
    }
    // Written synchronously before the launch, so a second tap on the same draw during the fetch
    // returns early above.
    detailStates[key] = LotteryDetailUiState.Loading
    detailScope.launch {
        detailStates[key] = fetchLotteryDetail(draw)
            .fold(
                onSuccess = { detail -> LotteryDetailUiState.Success(detail) },
                onFailure = { LotteryDetailUiState.Error("") }
            )
    }
}

/**
 * Lowercasing the type makes the cache key ignore its letter case; e.g. type "ABC" and issue 101
 * give "abc:101".
 */
internal fun DrawResult.detailKey(): String {
    return "${lotteryType.lowercase()}:${issue}"
}

/**
 * Drops the query, then trailing slashes, then takes the path segment right after the first
 * "/schemes/". Example: "/app/schemes/abc/comments?x=1" becomes "/app/schemes/abc/comments" and
 * yields "abc", while "/app/schemes/" trims to "/app/schemes", has no marker and yields null.
 */
internal fun extractSchemeIdFromNoticeLink(link: String?): String? {
    if (link.isNullOrBlank()) return null
    val normalized = link.substringBefore('?').trimEnd('/')
    val marker = "/schemes/"
    val markerIndex = normalized.indexOf(marker)
    if (markerIndex < 0) return null
    return normalized
        .substring(markerIndex + marker.length)
        .substringBefore('/')
        .takeIf { it.isNotBlank() }
}

@Composable
private fun InfoBanner(message: String, onClick: (() -> Unit)? = null) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(34.dp)
            .background(DradeTraColors.surfaceCard)
            .then(if (onClick != null) Modifier.debounceClickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HornIcon()
        Text(
            text = message,
            modifier = Modifier.weight(1f),
            color = DradeTraColors.neutralStrong,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
private fun HornIcon(modifier: Modifier = Modifier) {
    SolidHornIcon(17.dp, DradeTraColors.brand, modifier)
}

/**
 * For "post" items the summary is preferred, with the title as fallback; other items use the
 * title. If sanitizing empties that text, the sanitized summary is tried, then a fixed default.
 * Texts longer than 32 characters keep the first 32, trimmed at the end, plus an ellipsis, so the
 * result has at most 33 characters.
 */
internal fun buildRecommendNoticeText(scheme: SchemeCardDto): String {
    val source = if (scheme.contentType == "post") scheme.summary.ifBlank { scheme.title } else scheme.title
    return sanitizeNoticeText(source).ifBlank {
        sanitizeNoticeText(scheme.summary).ifBlank { "最新内容已更新" }
    }.let { text ->
        if (text.length > 32) text.take(32).trimEnd() + "…" else text
    }
}

/**
 * Null, blank or "scheme" in any letter case counts as a scheme; every other content type is
 * treated as a regular post by the interleaver.
 */
private fun isSchemeRecommendationItem(scheme: SchemeCardDto): Boolean =
    scheme.contentType.isNullOrBlank() || scheme.contentType.equals("scheme", ignoreCase = true)

/**
 * Items without facets never count as sports; a match on the events domain or on either listed
 * sport is enough.
 */
private fun isSportsContentItem(scheme: SchemeCardDto): Boolean = scheme.facets?.let { facets ->
    facets.schemeDomain == "events" || facets.sport == "football" || facets.sport == "basketball"
} ?: false

private fun List<SchemeCardDto>.filterSportsContentItems(): List<SchemeCardDto> = filter(::isSportsContentItem)

// Inserts a limited number of scheme cards between the other items at day-dependent intervals.
private fun interleaveHomeRecommendationSlots(items: List<SchemeCardDto>): List<SchemeCardDto> {
    // Posts keep their order; schemes are rotated by day before any are placed.
    val imagePosts = items.filterNot(::isSchemeRecommendationItem)
    val schemeItems = rotateDailySchemeSlots(items.filter(::isSchemeRecommendationItem))
    // With no schemes the posts come back alone; with no posts only a single rotated scheme is
    // returned.
    if (schemeItems.isEmpty()) return imagePosts
    if (imagePosts.isEmpty()) return schemeItems.take(1)

    val mixed = mutableListOf<SchemeCardDto>()
    // The seed adds the day number to a value built from the leading ids, so the layout stays
    // fixed within a day for the same leading items.
    val stableSeed = stableDailyRecommendationSeed(items)
    var nextSchemeIndex = 0
    // The first scheme follows post 4, 5 or 6, and later ones come every 7, 8 or 9 posts, picked
    // by the seed mod 3.
    var schemedImageIndex = 4 + stableSeed.floorMod(3)
    val schemeInterval = 7 + stableSeed.floorMod(3)
    // At most one scheme per six posts, so fewer than six posts get no schemes at all.
    val maxSchemeLayouts = minOf(schemeItems.size, imagePosts.size / 6)
    imagePosts.forEachIndexed { index, image ->
        mixed += image
        val imageIndex = index + 1
        // Example: seed mod 3 = 1 gives first slot 5 and interval 8. With 20 posts and 3 schemes
        // the cap is 3, schemes land after posts 5 and 13, and the next slot, 21, is never
        // reached, so 2 are placed and the rest are left out.
        if (nextSchemeIndex < maxSchemeLayouts && imageIndex >= schemedImageIndex) {
            mixed += schemeItems[nextSchemeIndex++]
            schemedImageIndex += schemeInterval
        }
    }
    return mixed
}

private fun rotateDailySchemeSlots(items: List<SchemeCardDto>): List<SchemeCardDto> {
    if (items.size <= 1) return items
    // The UTC day number since the epoch, modulo the count, picks the start; e.g. offset 1 turns
    // [A, B, C, D] into [B, C, D, A].
    val offset = (System.currentTimeMillis() / 86_400_000L).toInt().floorMod(items.size)
    return items.drop(offset) + items.take(offset)
}

private fun stableDailyRecommendationSeed(items: List<SchemeCardDto>): Int {
    val day = (System.currentTimeMillis() / 86_400_000L).toInt()
    // Weights the first character code of each of the first 12 ids by its position plus 3, and an
    // empty id adds 0; e.g. a first id starting with 'a' (code 97) adds 291.
    val identitySeed = items.take(12).foldIndexed(0) { index, acc, scheme ->
        acc + ((scheme.id.firstOrNull()?.code ?: 0) * (index + 3))
    }
    return day + identitySeed
}

/**
 * Keeps the remainder between 0 and modulus - 1 even for negative receivers, e.g. -7 floorMod 3 is
 * 2; a zero modulus throws, and the callers here pass 3 or a list size of at least 2.
 */
private fun Int.floorMod(modulus: Int): Int {
    val result = this % modulus
    return if (result < 0) result + modulus else result
}

/**
 * Removes boilerplate labels and replaces two lottery codes with display names. Phrases that
 * contain a shorter removed word are stripped before that word, so the longer phrase goes whole.
 * Whitespace runs then collapse to one space, and leading and trailing punctuation, separators and
 * spaces are cut. Null or blank input gives an empty string.
 */
private fun sanitizeNoticeText(value: String?): String {
    if (value.isNullOrBlank()) return ""
    return value
        .replace("#免费图文", "")
        .replace("#图文", "")
        .replace("图文已发布", "")
        .replace("方案已发布", "")
        .replace("免费图文", "")
        .replace("免费赛事图文", "")
        .replace("免费数字彩图文", "")
        .replace("免费阅读", "")
        .replace("免费", "")
        .replace("刚更新", "")
        .replace("已发布", "")
        .replace("jczq", "竞彩足球")
        .replace("jclq", "竞彩篮球")
        .replace("图文丨", " ")
        .replace("图文 |", " ")
        .replace(Regex("\\s+"), " ")
        .replace(Regex("^[\\s,，.。:：;；、|/·-]+"), "")
        .replace(Regex("[\\s,，.。:：;；、|/·-]+$"), "")
        .trim()
}

/**
 * Lays out evenly spaced bold chips, one per entry; each click passes that entry's own text back
 * to onEntryClick.
 */
@Composable
private fun QuickEntryRow(
    entries: List<String>,
    onEntryClick: (String) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.surfaceCard)
            .border(0.5.dp, DradeTraColors.borderSubtle)
            .padding(start = 16.dp, end = 16.dp, top = 9.dp, bottom = 9.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        entries.forEach { entry ->
            Text(
                text = entry,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .debounceClickable { onEntryClick(entry) }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = DradeTraColors.neutralStrong,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
internal fun LoadingState(message: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 18.dp, bottom = 18.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(DradeTraColors.surfaceCard)
            .border(0.5.dp, DradeTraColors.borderSubtle, RoundedCornerShape(24.dp))
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ChannelStateSkeletonRows()
    }
}

@Composable
internal fun ErrorState(message: String, onRetry: () -> Unit) {
    UnifiedStateCard(
        title = "暂时打不开内容",
        message = message.ifBlank { "网络状态不稳定，请稍后再试。" },
        tone = StateTone.Info,
        iconKind = DradetraLineIconKind.Reload,
        actionLabel = "重新加载 >",
        onAction = onRetry
    )
}

@Composable
internal fun EmptyState(
    message: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null
) {
    // Known placeholder texts are replaced by a friendlier description
    val description = when (message) {
        "暂无内容" -> "新的资讯和方案会在这里出现。"
        "暂无数据" -> "相关数据同步后会在这里显示。"
        "暂无赛事方案" -> "当前筛选下暂无赛事方案，可切换运动类型或调整筛选。"
        else -> message
    }
    // The action link appears only if the caller supplies both actionLabel and onAction.
    UnifiedStateCard(
        title = "暂时没有更新",
        message = description,
        tone = StateTone.Neutral,
        iconKind = DradetraLineIconKind.Reload,
        actionLabel = actionLabel,
        onAction = onAction
    )
}

/**
 * Shared card for empty and error states: an optional icon, a bold title, a message capped at two
 * lines, an optional spinner and an optional action link. Only the Danger tone changes anything
 * visible, giving a faint danger-coloured border; the text colour is the same for every tone.
 */
@Composable
private fun UnifiedStateCard(
    title: String,
    message: String,
    tone: StateTone,
    iconKind: DradetraLineIconKind? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    showSkeleton: Boolean = false
) {
    val colors = DradeTraColors
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 18.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(colors.surfaceCard)
            .border(
                width = 0.5.dp,
                color = when (tone) {
                    StateTone.Neutral -> colors.borderSubtle
                    StateTone.Info -> colors.borderSubtle
                    StateTone.Danger -> colors.danger.copy(alpha = 0.16f)
                },
                shape = RoundedCornerShape(24.dp)
            )
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        iconKind?.let {
            DradetraLineIcon(
                kind = it,
                tint = colors.neutralSoft,
                size = 18.dp
            )
        }
        Text(
            text = title,
            color = colors.neutralStrong,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = message,
            color = when (tone) {
                StateTone.Info -> colors.neutral
                StateTone.Danger -> colors.neutral
                StateTone.Neutral -> colors.neutral
            },
            fontSize = 12.sp,
            lineHeight = 18.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        if (showSkeleton) {
            ChannelStateSkeletonRows()
        }
        // The action needs both a non-blank label and a handler; either one alone renders nothing.
        if (!actionLabel.isNullOrBlank() && onAction != null) {
            Text(
                text = actionLabel,
                color = colors.brand,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .debounceClickable(onClick = onAction)
                    .padding(horizontal = 0.dp, vertical = 4.dp)
            )
        }
    }
}

@Composable
private fun ChannelStateSkeletonRows() {
    // Draws one centered 24dp spinner 16dp below the content above it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = DradeTraColors.brand,
            trackColor = DradeTraColors.surfaceBrandSoft,
            strokeWidth = 2.5.dp
        )
    }
}

// Footer below a channel list: a spinner while loading, a retry action after an error,
// a load-more action while more items exist, and an end-of-list note otherwise.
@Composable
internal fun LoadMoreFooter(
    isLoading: Boolean,
    hasMore: Boolean,
    error: String?,
    onLoadMore: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Loading takes precedence over an error, and an error over hasMore; both clickable states
        // call onLoadMore, so retry and manual loading share one path.
        when {
            isLoading -> CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = DradeTraColors.brand,
                strokeWidth = 2.dp,
                trackColor = DradeTraColors.borderMuted,
            )
            error != null -> Text(
                text = "点一下重试",
                modifier = Modifier
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(999.dp))
                    .debounceClickable(onClick = onLoadMore)
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                color = DradeTraColors.brand,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
            hasMore -> Text(
                text = "加载更多",
                modifier = Modifier
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(999.dp))
                    .debounceClickable(onClick = onLoadMore)
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                color = DradeTraColors.brand,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
            else -> Text(
                text = "已看完当前内容",
                color = DradeTraColors.neutralSoft,
                fontSize = 12.sp,
            )
        }
    }
}

@Preview
@Composable
fun ChannelContentPreview() {
    DradeTraTheme {
        Column(modifier = Modifier.background(DradeTraColors.background)) {
        }
    }
}
