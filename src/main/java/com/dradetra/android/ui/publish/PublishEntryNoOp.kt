package com.dradetra.android.ui.publish

/**
 * Stateless do-nothing callback; a single object, so no new instance per use.
 */
internal object PublishEntryNoOp : () -> Unit {
    override fun invoke() = Unit
}
