package com.dradetra.android.feature.my

/**
 * Stateless no-op callback that ignores every invocation it receives.
 */
internal object MyScreenNoOp9 : Function0<Unit> {
    override fun invoke() {}
}
