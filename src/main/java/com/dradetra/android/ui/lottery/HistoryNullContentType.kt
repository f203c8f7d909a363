/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.dradetra.android.ui.lottery

internal object HistoryNullContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
