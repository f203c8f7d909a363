/*
 * Draws a filled horn and two stroked sound-wave arcs on one Canvas, with every coordinate on a
 * 24-unit grid scaled by the canvas's shorter side.
 */
package com.dradetra.android.ui.icons

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

/** Filled loudspeaker horn with two sound waves, for notices. */
@Composable
fun SolidHornIcon(size: Dp, color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier.size(size)) {
        // Coordinates are on a 24-unit grid scaled to the canvas.
        val u = this.size.minDimension / 24f
        val horn = Path().apply {
            moveTo(3f * u, 9f * u)
            lineTo(7.5f * u, 9f * u)
            lineTo(14f * u, 4f * u)
            lineTo(14f * u, 20f * u)
            lineTo(7.5f * u, 15f * u)
            lineTo(3f * u, 15f * u)
            close()
        }
        drawPath(horn, color)
        val wave = Stroke(width = 1.8f * u, cap = StrokeCap.Round)
        // Both arcs face right, are centred on 0 degrees and leave out the centre. The inner one
        // spans -40 to 40 degrees in an 8-unit square. The outer one spans -45 to 45 degrees in a
        // 13 by 15 box, so it is slightly taller than wide and reaches x 22.5.
        drawArc(color, -40f, 80f, false, Offset(11f * u, 8f * u), Size(8f * u, 8f * u), style = wave)
        drawArc(
            color, -45f, 90f, false, Offset(9.5f * u, 4.5f * u), Size(13f * u, 15f * u), style = wave,
        )
    }
}
