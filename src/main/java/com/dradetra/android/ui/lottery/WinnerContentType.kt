/*
 * Maps a position to a content type by applying contentType to items[index]; an index outside
 * items throws.
 */
package com.dradetra.android.ui.lottery

class WinnerContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
