/*
 * Turns a per-item content-type function into an index lookup over items; an out-of-range index
 * throws.
 */
package com.dradetra.android.ui.lottery

import com.dradetra.android.data.DrawResult

internal class HistoryItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<DrawResult>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }

}
