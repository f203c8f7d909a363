/*
 * Draws a check mark as two round-capped lines in the surface colour, positioned by fractions of
 * the canvas size.
 */
package com.dradetra.android.feature.auth

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

import com.dradetra.android.ui.theme.DradeTraColors

private object PrivacyAgreementCanvas : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // Kept in dp and converted with the canvas density on each draw, so thickness matches
        // across screens.
        val strokeWidth = 2.2.dp
        canvas.drawLine(
            color = DradeTraColors.surface,
            start = Offset(canvas.size.width * 0.32f, canvas.size.height * 0.52f),
            end = Offset(canvas.size.width * 0.46f, canvas.size.height * 0.66f),
            strokeWidth = with(canvas) { strokeWidth.toPx() },
            cap = StrokeCap.Round,
        )
        // Begins at the first line's end point so the strokes join; on a 100×100 canvas it runs
        // (46, 66) to (72, 36).
        canvas.drawLine(
            color = DradeTraColors.surface,
            start = Offset(canvas.size.width * 0.46f, canvas.size.height * 0.66f),
            end = Offset(canvas.size.width * 0.72f, canvas.size.height * 0.36f),
            strokeWidth = with(canvas) { strokeWidth.toPx() },
            cap = StrokeCap.Round,
        )
    }
}
