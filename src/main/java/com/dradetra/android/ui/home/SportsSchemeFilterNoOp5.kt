/*
 * Another file-private singleton callback that performs no action when invoked.
 */
package com.dradetra.android.ui.home

private object SportsSchemeFilterNoOp5 : () -> Unit {
    override fun invoke() = Unit
}
