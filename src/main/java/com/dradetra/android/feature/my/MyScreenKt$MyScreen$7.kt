package com.dradetra.android.feature.my

/**
 * Handler that returns immediately and performs no action or side effect.
 */
internal object MyScreenNoOp7 : Function0<Unit> {
    override fun invoke() {}
}
