/*
 * Shared no-op callback for the expert screen; invoking it does nothing.
 */
package com.dradetra.android.feature.expert

internal object ExpertScreenNoOp : () -> Unit {
    override fun invoke() {}
}
