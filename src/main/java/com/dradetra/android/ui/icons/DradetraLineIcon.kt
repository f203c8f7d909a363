/*
 * Draws a fixed set of outline icons on a Compose Canvas. DradetraLineIcon sizes the canvas to
 * iconSize and passes the kind and colour to drawLineIcon. That function maps a 24-unit design
 * grid to pixels with one scale factor taken from the canvas's shorter side. It builds each kind
 * from a few local helpers for polylines, rings, dots, boxes and a padlock shackle. Every outline
 * shares one stroke style with round caps and joins; the dots are the only filled shapes.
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
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dradetra.android.ui.theme.DradeTraColors

/**
 * Outline icon drawn in one colour. Callers name the colour tint or color and the size size or
 * iconSize; color and iconSize fall back to the other name, and only they are drawn with.
 */
@Composable
fun DradetraLineIcon(
    kind: DradetraLineIconKind,
    tint: Color = DradeTraColors.neutralStrong,
    size: Dp = 24.dp,
    modifier: Modifier = Modifier,
    color: Color = tint,
    iconSize: Dp = size,
) {
    // Because color defaults to tint and iconSize to size, passing tint = Red alone draws red.
    // Passing both tint and color draws with color and ignores tint.
    Canvas(modifier.size(iconSize)) { drawLineIcon(kind, color) }
}

/** Paths sit on a 24-unit grid scaled to the canvas, stroked 1.8 units wide with round ends. */
private fun DrawScope.drawLineIcon(kind: DradetraLineIconKind, color: Color) {
    // u is pixels per grid unit, taken from the shorter side so the icon never overflows. A 48 by
    // 30 px canvas gives u = 30 / 24 = 1.25, and the icon fills a 30 px square from the top-left
    // corner, since nothing centres it.
    val u = size.minDimension / 24f
    // The width scales with u, so the line weight keeps its ratio: 1.8 px on a 24 px icon, 3.6 px
    // on a 48 px one.
    val stroke = Stroke(width = 1.8f * u, cap = StrokeCap.Round, join = StrokeJoin.Round)
    fun p(x: Float, y: Float) = Offset(x * u, y * u)
    // xy holds x, y pairs: the first pair starts the path and each later pair draws a segment to
    // it. The count must therefore be even and at least two, or the index reads past the end.
    fun lines(vararg xy: Float, closed: Boolean = false) {
        val path = Path().apply {
            moveTo(xy[0] * u, xy[1] * u)
            for (i in 2 until xy.size step 2) lineTo(xy[i] * u, xy[i + 1] * u)
            if (closed) close()
        }
        drawPath(path, color, style = stroke)
    }
    fun ring(x: Float, y: Float, r: Float) = drawCircle(color, r * u, p(x, y), style = stroke)
    fun dot(x: Float, y: Float) = drawCircle(color, 1.2f * u, p(x, y))
    // Traces the corners clockwise from the top-left, then closes back to it.
    fun box(l: Float, t: Float, r: Float, b: Float) = lines(l, t, r, t, r, b, l, b, closed = true)
    // The legs stand at x 8 and 16, and the arch tops out near y 3.75. The left leg always reaches
    // y 11, the top of the lock body, while endY sets where the right leg stops.
    fun shackle(endY: Float) {
        val path = Path().apply {
            moveTo(8f * u, 11f * u)
            lineTo(8f * u, 7.5f * u)
            cubicTo(8f * u, 2.5f * u, 16f * u, 2.5f * u, 16f * u, 7.5f * u)
            lineTo(16f * u, endY * u)
        }
        drawPath(path, color, style = stroke)
    }
    when (kind) {
        DradetraLineIconKind.Back -> lines(15f, 5f, 8f, 12f, 15f, 19f)
        DradetraLineIconKind.Close -> {
            lines(6f, 6f, 18f, 18f)
            lines(18f, 6f, 6f, 18f)
        }
        DradetraLineIconKind.ChevronDown -> lines(6f, 9f, 12f, 15f, 18f, 9f)
        DradetraLineIconKind.ChevronUp -> lines(6f, 15f, 12f, 9f, 18f, 15f)
        DradetraLineIconKind.ChevronRight -> lines(9f, 6f, 15f, 12f, 9f, 18f)
        DradetraLineIconKind.Filter ->
            lines(4f, 5f, 20f, 5f, 14f, 12f, 14f, 19f, 10f, 17f, 10f, 12f, closed = true)
        DradetraLineIconKind.Search -> {
            ring(11f, 11f, 6.5f)
            lines(16f, 16f, 20f, 20f)
        }
        DradetraLineIconKind.Copy -> {
            box(9f, 9f, 19f, 19f)
            lines(5f, 15f, 5f, 5f, 15f, 5f)
        }
        DradetraLineIconKind.Share -> {
            ring(18f, 5.5f, 2.5f)
            ring(6f, 12f, 2.5f)
            ring(18f, 18.5f, 2.5f)
            lines(8.2f, 10.8f, 15.8f, 6.7f)
            lines(8.2f, 13.2f, 15.8f, 17.3f)
        }
        DradetraLineIconKind.Save -> {
            lines(12f, 4f, 12f, 15f)
            lines(7.5f, 10.5f, 12f, 15f, 16.5f, 10.5f)
            lines(4f, 15f, 4f, 20f, 20f, 20f, 20f, 15f)
        }
        DradetraLineIconKind.Settings -> {
            ring(12f, 12f, 3f)
            ring(12f, 12f, 7f)
            lines(12f, 2f, 12f, 5f)
            lines(12f, 19f, 12f, 22f)
            lines(2f, 12f, 5f, 12f)
            lines(19f, 12f, 22f, 12f)
        }
        DradetraLineIconKind.Bell -> {
            val dome = Path().apply {
                moveTo(6.5f * u, 17f * u)
                lineTo(6.5f * u, 11f * u)
                cubicTo(6.5f * u, 4f * u, 17.5f * u, 4f * u, 17.5f * u, 11f * u)
                lineTo(17.5f * u, 17f * u)
            }
            drawPath(dome, color, style = stroke)
            lines(4.5f, 17f, 19.5f, 17f)
            lines(10.5f, 20.5f, 13.5f, 20.5f)
        }
        DradetraLineIconKind.Hint -> {
            ring(12f, 12f, 9f)
            lines(12f, 11f, 12f, 16.5f)
            dot(12f, 7.5f)
        }
        DradetraLineIconKind.Success -> {
            ring(12f, 12f, 9f)
            lines(8f, 12.5f, 11f, 15.5f, 16.5f, 9.5f)
        }
        DradetraLineIconKind.Error -> {
            ring(12f, 12f, 9f)
            lines(12f, 7f, 12f, 13f)
            dot(12f, 16.5f)
        }
        DradetraLineIconKind.Empty -> {
            box(4f, 6f, 20f, 18f)
            lines(4f, 13f, 9f, 13f, 10.5f, 15f, 13.5f, 15f, 15f, 13f, 20f, 13f)
        }
        DradetraLineIconKind.Reload -> {
            // The arc's box from (5, 5) to (19, 19) gives a circle of radius 7 round (12, 12). It
            // starts at -60 degrees, up and to the right, and sweeps 300 degrees clockwise,
            // leaving a gap at the top. Its start lies near (15.5, 5.9), where the arrowhead lines
            // sit.
            drawArc(color, -60f, 300f, false, p(5f, 5f), Size(14f * u, 14f * u), style = stroke)
            lines(15.5f, 2.5f, 15.5f, 6f, 19f, 6.5f)
        }
        DradetraLineIconKind.Lock -> {
            box(5f, 11f, 19f, 20f)
            shackle(11f)
        }
        DradetraLineIconKind.Unlock -> {
            box(5f, 11f, 19f, 20f)
            // The right leg stops short of the body, so the shackle reads as open.
            shackle(7.5f)
        }
        // Ten points, alternately outer tips and inner corners, closed into a five-pointed star.
        DradetraLineIconKind.Star -> lines(
            12f, 3f, 14.6f, 8.6f, 20.6f, 9.2f, 16.1f, 13.3f, 17.3f, 19.2f,
            12f, 16.2f, 6.7f, 19.2f, 7.9f, 13.3f, 3.4f, 9.2f, 9.4f, 8.6f,
            closed = true,
        )
        DradetraLineIconKind.Check -> lines(5f, 12.5f, 10f, 17.5f, 19f, 7f)
        DradetraLineIconKind.Plus -> {
            lines(12f, 5f, 12f, 19f)
            lines(5f, 12f, 19f, 12f)
        }
        DradetraLineIconKind.Minus -> lines(5f, 12f, 19f, 12f)
    }
}
