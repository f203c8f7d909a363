/*
 * Paints a bean-shaped icon sized to whatever DrawScope it is invoked with, exposed as a function
 * object that callers pass a canvas to. A closed outline of four cubic curves is filled first,
 * then a short open curve is stroked over it, so the highlight lands on top.
 */
package com.dradetra.android.ui.icons

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/** Draws a red bean shape with a radial gradient and a light highlight stroke. */
internal object RedBeanIconDraw : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // Every coordinate is a fraction of width or height, so a non-square canvas stretches the
        // bean.
        val w = canvas.size.width
        val h = canvas.size.height
        // Starts and ends at (0.65w, 0.125h), so the fourth curve already returns to the start
        // before close().
        val bean = Path().apply {
            moveTo(w * 0.65f, h * 0.125f)
            cubicTo(w * 0.44f, h * 0.06f, w * 0.19f, h * 0.15f, w * 0.1f, h * 0.375f)
            cubicTo(w * 0.02f, h * 0.6f, w * 0.17f, h * 0.875f, w * 0.46f, h * 0.9f)
            cubicTo(w * 0.75f, h * 0.92f, w * 0.96f, h * 0.69f, w * 0.92f, h * 0.44f)
            cubicTo(w * 0.88f, h * 0.19f, w * 0.79f, h * 0.17f, w * 0.65f, h * 0.125f)
            close()
        }
        // Centre (0.3w, 0.3h) puts the lightest colour upper-left; at w=100 the darkest stop is
        // reached 70 px from (30, 30).
        canvas.drawPath(
            path = bean,
            brush = Brush.radialGradient(
                colors = listOf(
                    Color(0xFFFF6B6B),
                    Color(0xFFE61A23),
                    Color(0xFF8A0004),
                ),
                center = Offset(w * 0.3f, h * 0.3f),
                radius = w * 0.7f,
            ),
        )
        // Left open and only stroked, never filled.
        val shine = Path().apply {
            moveTo(w * 0.25f, h * 0.44f)
            cubicTo(w * 0.27f, h * 0.5f, w * 0.31f, h * 0.56f, w * 0.38f, h * 0.6f)
        }
        // Width 0.06w gives 6 px at w=100; round caps soften both ends.
        canvas.drawPath(
            path = shine,
            color = Color(0xCCFFF3E0),
            style = Stroke(
                width = w * 0.06f,
                cap = StrokeCap.Round,
            ),
        )
    }
}
