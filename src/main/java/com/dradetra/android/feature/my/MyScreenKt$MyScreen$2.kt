package com.dradetra.android.feature.my

/**
 * Stateless callback that ignores the call. One shared instance serves every use.
 */
internal object MyScreenNoOp2 : Function0<Unit> {
    override fun invoke() {}
}
