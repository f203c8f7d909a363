/*
 * A shared function object that returns null for any item given to it.
 */
package com.dradetra.android.ui.lottery

object NullContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Nothing? = null
}
