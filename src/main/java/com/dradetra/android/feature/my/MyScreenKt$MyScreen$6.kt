package com.dradetra.android.feature.my

/**
 * Empty callback object. It is stateless, so sharing it is harmless.
 */
internal object MyScreenNoOp6 : Function0<Unit> {
    override fun invoke() {}
}
