/*
 * Turns a per-item content-type function into the index-based form that lazy lists take.
 */
package com.dradetra.android.ui.home

private fun ItemContentTypeAt(
    contentType: (Any?) -> Any,
    items: List<Any?>,
): (Int) -> Any {
    return { index -> contentType(items[index]) }
}
