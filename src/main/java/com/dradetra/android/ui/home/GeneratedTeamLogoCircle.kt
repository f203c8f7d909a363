/*
 * Draws one filled circle in the card surface color, sized to the drawing area.
 */
package com.dradetra.android.ui.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import com.dradetra.android.ui.theme.DradeTraColors

/**
 * Radius is a quarter of the shorter side, centered just above the middle: a 100x80 area gives
 * radius 20 at (50, 37.6).
 */
internal val GeneratedTeamLogoCircle: DrawScope.() -> Unit = {
    drawCircle(
        color = DradeTraColors.SurfaceCard,
        radius = size.minDimension * 0.25f,
        center = Offset(size.width * 0.5f, size.height * 0.47f),
        style = Fill
    )
}
