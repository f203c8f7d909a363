package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import com.dradetra.shared.dto.SchemeCardDto
import kotlinx.coroutines.flow.distinctUntilChanged

private const val SCHEME_DOMAIN_RAIL_TOP_REVEAL_OFFSET_PX = 16

@Composable
private fun rememberContentLazyListState(key: String): LazyListState =
    rememberSaveable(key, saver = LazyListState.Saver) { LazyListState() }

// Builds a list key from the scheme id (or detail path), falling back to the item position.
internal fun stableContentItemKey(scope: String, index: Int, scheme: SchemeCardDto): String {
    val contentType = scheme.contentType?.takeUnless { it.isBlank() } ?: "scheme"
    // Scope "home", id " 42 " and a null contentType give "home:scheme:42".
    val stableId = scheme.id.trim().ifBlank { scheme.detailPath?.trim().orEmpty() }
    return if (stableId.isNotBlank()) {
        "$scope:$contentType:$stableId"
    } else {
        "$scope:$contentType:item:$index"
    }
}

@Composable
private fun RestoreContentAnchor(
    listState: LazyListState,
    listStateKey: String,
    items: List<SchemeCardDto>,
    headerItemCount: Int,
    hasMore: Boolean,
    isLoadingMore: Boolean,
    error: String?,
    onLoadMore: () -> Unit,
) {
    // Keys come from listStateKey, so each list saves its own anchor.
    var anchorItemId by rememberSaveable("$listStateKey-anchor-id") { mutableStateOf<String?>(null) }
    var anchorOffset by rememberSaveable("$listStateKey-anchor-offset") { mutableStateOf(0) }
    val currentOnLoadMore by rememberUpdatedState(onLoadMore)

    // Matches on the raw id only, not on the list key built above.
    val anchorIndex = anchorItemId?.let { id -> items.indexOfFirst { it.id == id } } ?: -1
    // The saved anchor is not loaded yet, but more pages may still contain it.
    val restoringMissingAnchor = anchorItemId != null && anchorIndex < 0 && hasMore

    // isLoadingMore and error are keys so that each finished or failed page load re-checks the
    // anchor.
    LaunchedEffect(anchorItemId, anchorIndex, items.size, hasMore, isLoadingMore, error) {
        if (anchorIndex >= 0) {
            val targetIndex = headerItemCount + anchorIndex
            if (listState.firstVisibleItemIndex != targetIndex ||
                listState.firstVisibleItemScrollOffset != anchorOffset
            ) {
                listState.scrollToItem(targetIndex, anchorOffset)
            }
        } else if (restoringMissingAnchor && !isLoadingMore && error == null) {
            // Fresh items change items.size, which reruns this effect until the anchor is found or
            // hasMore is false.
            currentOnLoadMore()
        } else if (restoringMissingAnchor && error != null) {
            // Loading failed: give up on the old anchor and keep the current position instead.
            val visible = items.getOrNull(listState.firstVisibleItemIndex - headerItemCount)
            anchorItemId = visible?.id
            anchorOffset = if (visible == null) 0 else listState.firstVisibleItemScrollOffset
        }
    }

    // Tracking pauses while a missing anchor is still being paged in, so scroll changes during
    // loading cannot overwrite the saved anchor.
    LaunchedEffect(listState, items, headerItemCount, restoringMissingAnchor) {
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .distinctUntilChanged()
            .collect { (index, offset) ->
                if (restoringMissingAnchor) return@collect
                // Header rows give a null item, which clears the anchor and stores offset 0.
                val visible = items.getOrNull(index - headerItemCount)
                anchorItemId = visible?.id
                anchorOffset = if (visible == null) 0 else offset
            }
    }
}
