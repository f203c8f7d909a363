/*
 * Press handler that zeroes the shared drag total, ignoring where the press landed, so each
 * gesture sums from zero.
 */
package com.dradetra.android.ui.home

import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

internal class ResetDragOffsetOnPress(
    private val totalDrag: Ref.FloatRef
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        totalDrag.element = 0f
    }
}
