/*
 * Resolves a list index to that item's key through the key lambda.
 */
package com.dradetra.android.feature.my

internal class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
