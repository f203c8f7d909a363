package com.dradetra.android.feature.my

/**
 * Shared empty callback. Invoking it leaves all screen state unchanged.
 */
internal object MyScreenNoOp8 : Function0<Unit> {
    override fun invoke() {}
}
