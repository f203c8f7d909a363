/*
 * Gives each position its key by passing items[index] to the key function.
 */
package com.dradetra.android.ui.lottery

class WinnerItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
