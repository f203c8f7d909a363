/*
 * A shared no-argument callback; invoking it does nothing at all.
 */
package com.dradetra.android.ui.home

internal object EmptyHomeAction : () -> Unit {
    override fun invoke() {
    }
}
