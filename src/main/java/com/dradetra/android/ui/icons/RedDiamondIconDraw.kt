/*
 * Paints a diamond icon scaled to the DrawScope size in three passes over one shared outline path:
 * gradient fill, then white border, then three translucent facet lines. Later draws cover earlier
 * ones, so the facets sit above both fill and border.
 */
package com.dradetra.android.ui.icons

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/** Draws a gradient diamond with a white outline and semi-transparent facet lines. */
internal object RedDiamondIconDraw : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val w = canvas.size.width
        val h = canvas.size.height
        // Vertices run top, left, bottom, right; the side vertices at 0.33h make the upper part
        // shorter than the lower.
        val outer = Path().apply {
            moveTo(w * 0.5f, h * 0.09f)
            lineTo(w * 0.08f, h * 0.33f)
            lineTo(w * 0.5f, h * 0.92f)
            lineTo(w * 0.92f, h * 0.33f)
            close()
        }
        // The gradient spans the whole canvas corner to corner, so its pure end colours lie
        // outside the diamond.
        canvas.drawPath(
            path = outer,
            brush = Brush.linearGradient(
                colors = listOf(Color(0xFFFF7EB3), Color(0xFFFF2442)),
                start = Offset.Zero,
                end = Offset(w, h),
            ),
        )
        // Reusing the same path makes the border follow the filled edge exactly; 0.02w is 2 px at
        // w=100, centred on the edge.
        canvas.drawPath(
            path = outer,
            color = Color.White,
            style = Stroke(width = w * 0.02f),
        )
        // Alpha 0x80 is about half opacity; sw is twice the border width.
        val white = Color(0x80FFFFFF)
        val sw = w * 0.04f
        // Both side lines meet at the centre point (0.5w, 0.5h).
        canvas.drawLine(
            color = white,
            start = Offset(w * 0.08f, h * 0.33f),
            end = Offset(w * 0.5f, h * 0.5f),
            strokeWidth = sw,
        )
        canvas.drawLine(
            color = white,
            start = Offset(w * 0.92f, h * 0.33f),
            end = Offset(w * 0.5f, h * 0.5f),
            strokeWidth = sw,
        )
        // Joins the top and bottom vertices, crossing that same centre.
        canvas.drawLine(
            color = white,
            start = Offset(w * 0.5f, h * 0.09f),
            end = Offset(w * 0.5f, h * 0.92f),
            strokeWidth = sw,
        )
    }
}
