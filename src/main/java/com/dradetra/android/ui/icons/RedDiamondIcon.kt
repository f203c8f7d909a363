package com.dradetra.android.ui.icons

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** The red diamond currency mark, drawn by RedDiamondIconDraw at the given size. */
@Composable
fun RedDiamondIcon(iconSize: Dp) {
    Canvas(Modifier.size(iconSize), onDraw = RedDiamondIconDraw)
}
