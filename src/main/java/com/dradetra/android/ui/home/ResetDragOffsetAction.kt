/*
 * Zeroes the shared drag total so the next gesture accumulates from nothing.
 */
package com.dradetra.android.ui.home

import kotlin.jvm.internal.Ref

internal class ResetDragOffsetAction(
    private val totalDrag: Ref.FloatRef
) : () -> Unit {

    override fun invoke() {
        totalDrag.element = 0f
    }
}
