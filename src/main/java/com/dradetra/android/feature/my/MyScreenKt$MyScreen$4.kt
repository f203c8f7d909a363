package com.dradetra.android.feature.my

/**
 * Callback that does nothing. A single shared object is used wherever it is passed.
 */
internal object MyScreenNoOp4 : Function0<Unit> {
    override fun invoke() {}
}
