/*
 * A file-private singleton callback whose invocation has no effect at all.
 */
package com.dradetra.android.ui.home

private object SportsSchemeFilterNoOp4 : () -> Unit {
    override fun invoke() = Unit
}
