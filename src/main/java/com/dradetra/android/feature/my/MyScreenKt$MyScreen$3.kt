package com.dradetra.android.feature.my

/**
 * Empty handler. Invoking it has no effect and keeps no state.
 */
internal object MyScreenNoOp3 : Function0<Unit> {
    override fun invoke() {}
}
