/*
 * Turns a per-item content-type function into an index lookup over items, and an out-of-range
 * index throws.
 */
package com.dradetra.android.feature.my

class MyFollowsItemContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
