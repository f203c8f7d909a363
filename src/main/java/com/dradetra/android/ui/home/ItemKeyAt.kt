/*
 * Turns a per-item key function into an index-based key lookup over the given list.
 */
package com.dradetra.android.ui.home

private fun ItemKeyAt(
    key: (Any?) -> Any,
    items: List<Any?>,
): (Int) -> Any {
    return { index -> key(items[index]) }
}
