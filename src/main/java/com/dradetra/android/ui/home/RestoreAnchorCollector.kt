/*
 * Turns each list scroll snapshot into a saved anchor: the id of the first visible content item
 * and its pixel offset, written into shared states. While a missing anchor is being restored,
 * programmatic positioning is ignored. The anchor is cleared and retaken only when the user
 * scrolls.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState
import com.dradetra.shared.dto.SchemeCardDto
import kotlinx.coroutines.flow.FlowCollector

private class RestoreAnchorCollector(
    private val headerItemCount: Int,
    private val items: List<SchemeCardDto>,
    private val restoringMissingAnchor: Boolean,
    private val anchorItemId: MutableState<String?>,
    private val anchorOffset: MutableState<Int>,
) : FlowCollector<Triple<Int, Int, Boolean>> {
    override suspend fun emit(value: Triple<Int, Int, Boolean>) {
        val (firstVisibleIndex, scrollOffset, isScrollInProgress) = value
        // Header rows come before the content items, so the index is shifted. For example, index 3
        // with one header row gives items[2]. While a header is on top the index is negative and
        // the anchor is left unchanged.
        val index = firstVisibleIndex - headerItemCount
        val anchorItem = items.getOrNull(index)
        // While a missing anchor is being restored, only a user scroll replaces the saved anchor.
        if (restoringMissingAnchor && !isScrollInProgress) return
        if (restoringMissingAnchor && isScrollInProgress) {
            anchorItemId.value = null
            anchorOffset.value = 0
        }
        if (anchorItem != null) {
            anchorItemId.value = anchorItem.id
            anchorOffset.value = scrollOffset
        }
    }
}
