/*
 * Turns an item-based content-type lambda into a lookup by list index.
 */
package com.dradetra.android.feature.my

internal class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
