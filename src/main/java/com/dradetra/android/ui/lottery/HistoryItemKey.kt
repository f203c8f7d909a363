/*
 * Turns a per-item key function into an index lookup over items; an out-of-range index throws.
 */
package com.dradetra.android.ui.lottery

import com.dradetra.android.data.DrawResult

internal class HistoryItemKey(
    private val key: (Any?) -> Any,
    private val items: List<DrawResult>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }

}
