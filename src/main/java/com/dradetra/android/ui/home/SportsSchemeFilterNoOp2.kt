/*
 * A file-private singleton callback that does nothing when invoked.
 */
package com.dradetra.android.ui.home

private object SportsSchemeFilterNoOp2 : () -> Unit {
    override fun invoke() = Unit
}
