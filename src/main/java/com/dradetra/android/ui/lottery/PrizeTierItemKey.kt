/*
 * Resolves the key for a position by applying key to items[index].
 */
package com.dradetra.android.ui.lottery

class PrizeTierItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
