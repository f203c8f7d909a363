/*
 * Function object that ignores its argument and always yields null.
 */
package com.dradetra.android.ui.lottery

object WinnerNullContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Nothing? = null
}
