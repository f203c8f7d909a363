/*
 * Reads a lazy list's current scroll position and scrolling flag as a single snapshot value.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyListState

private class ListAnchorSnapshot(
    private val listState: LazyListState,
) : () -> Triple<Int, Int, Boolean> {
    /**
     * The first visible index, its pixel offset and whether a scroll is in progress are read
     * together, so a collector sees them as one value.
     */
    override fun invoke(): Triple<Int, Int, Boolean> = Triple(
        listState.firstVisibleItemIndex,
        listState.firstVisibleItemScrollOffset,
        listState.isScrollInProgress,
    )
}
