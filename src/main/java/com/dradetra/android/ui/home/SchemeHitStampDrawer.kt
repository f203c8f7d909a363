/*
 * Draws a red ring stamp with a faint rising diagonal stroke, scaled to the canvas size.
 */
package com.dradetra.android.ui.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal object SchemeHitStampDrawer : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
    val color = Color(0xFFE3302D)
    val stroke = Stroke(width = with(canvas) { 1.5.dp.toPx() })
    // Shrinking the radius by 1.5dp keeps the whole centered stroke inside the canvas bounds.
    canvas.drawCircle(
        color = color,
        radius = canvas.size.minDimension / 2f - with(canvas) { 1.5.dp.toPx() },
        center = canvas.center,
        style = stroke,
    )
    // The line rises left to right, from 27% to 73% of the width, at 34% alpha.
    canvas.drawLine(
        color = color.copy(alpha = 0.34f),
        start = Offset(canvas.size.width * 0.27f, canvas.size.height * 0.62f),
        end = Offset(canvas.size.width * 0.73f, canvas.size.height * 0.34f),
        strokeWidth = with(canvas) { 1.dp.toPx() },
    )
    }
}
