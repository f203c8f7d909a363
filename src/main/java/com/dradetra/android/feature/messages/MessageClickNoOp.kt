/*
 * A string callback that ignores its argument and does nothing.
 */
package com.dradetra.android.feature.messages

private object MessageClickNoOp : (String) -> Unit {
    override fun invoke(p1: String) = Unit
}
