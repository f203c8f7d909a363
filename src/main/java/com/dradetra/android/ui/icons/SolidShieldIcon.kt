/*
 * Draws a shield on a Canvas that fills a square Box, then places the caller's content centred
 * over it. The shield's path runs from a top point down straight sides, then curves to a lower
 * point at y 21.5.
 */
package com.dradetra.android.ui.icons

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

/** Filled shield with an outline; content is drawn centred over it. */
@Composable
fun SolidShieldIcon(size: Dp, color: Color, borderColor: Color, content: @Composable () -> Unit) {
    Box(Modifier.size(size), contentAlignment = Alignment.Center) {
        Canvas(Modifier.matchParentSize()) {
            // Coordinates are on a 24-unit grid scaled to the canvas.
            val u = this.size.minDimension / 24f
            val shield = Path().apply {
                moveTo(12f * u, 2.5f * u)
                lineTo(20f * u, 5.5f * u)
                lineTo(20f * u, 11f * u)
                cubicTo(20f * u, 16f * u, 16.5f * u, 19.5f * u, 12f * u, 21.5f * u)
                cubicTo(7.5f * u, 19.5f * u, 4f * u, 16f * u, 4f * u, 11f * u)
                lineTo(4f * u, 5.5f * u)
                close()
            }
            drawPath(shield, color)
            // The fill goes first and the outline second, so the border lies on top; its 1.5-unit
            // stroke straddles the path edge.
            drawPath(shield, borderColor, style = Stroke(width = 1.5f * u))
        }
        // The content is called after the Canvas, so it sits above the shield.
        content()
    }
}
