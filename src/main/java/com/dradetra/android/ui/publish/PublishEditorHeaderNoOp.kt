package com.dradetra.android.ui.publish

/**
 * A callback whose invocation does nothing and returns Unit.
 */
private object PublishEditorHeaderNoOp : () -> Unit {
    override fun invoke() = Unit
}
