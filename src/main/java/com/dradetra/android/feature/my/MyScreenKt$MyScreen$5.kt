package com.dradetra.android.feature.my

/**
 * No-action handler. Calling it any number of times changes nothing.
 */
internal object MyScreenNoOp5 : Function0<Unit> {
    override fun invoke() {}
}
