/*
 * Another shared no-argument callback; invoking it has no effect.
 */
package com.dradetra.android.ui.home

internal object EmptyHomeAction2 : () -> Unit {
    override fun invoke() {
    }
}
