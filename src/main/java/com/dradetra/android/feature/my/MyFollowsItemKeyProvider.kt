/*
 * Turns a per-item key function into an index lookup, and an out-of-range index throws.
 */
package com.dradetra.android.feature.my

class MyFollowsItemKeyProvider(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
