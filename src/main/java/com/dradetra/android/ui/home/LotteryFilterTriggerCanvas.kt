/*
 * Draws a filter icon into the given DrawScope, scaling everything to its size: strokes sit at a
 * quarter, half and three quarters of the height, each 12% of the height thick.
 */
package com.dradetra.android.ui.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope

import com.dradetra.android.ui.theme.DradeTraColors

// Three horizontal lines; the middle one starts indented and runs to the full width.
internal val LotteryFilterTriggerCanvas = { drawScope: DrawScope ->
    val strokeWidth = drawScope.size.height * 0.12f
    listOf(0.25f, 0.5f, 0.75f).forEachIndexed { index, fraction ->
        val y = drawScope.size.height * fraction
        // Example: with width 100, the middle line runs from 18 to 100 and the outer lines run
        // from 0 to 82.
        val startX = if (index == 1) drawScope.size.width * 0.18f else 0f
        val endX = if (index == 1) drawScope.size.width else drawScope.size.width * 0.82f
        drawScope.drawLine(
            color = DradeTraColors.neutralSoft,
            start = Offset(x = startX, y = y),
            end = Offset(x = endX, y = y),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round,
        )
    }
}
