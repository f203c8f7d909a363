/*
 * Adds each drag delta into a shared float holder so the running total persists between pointer
 * events; the pointer change itself is ignored.
 */
package com.dradetra.android.ui.home

import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

internal class AccumulateDragAction(
    private val totalDrag: Ref.FloatRef
) : (PointerInputChange, Float) -> Unit {

    override fun invoke(change: PointerInputChange, amount: Float) {
        totalDrag.element += amount
    }
}
