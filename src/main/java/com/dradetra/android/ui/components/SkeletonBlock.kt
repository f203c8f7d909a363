package com.dradetra.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.dradetra.android.ui.theme.DradeTraColors

/**
 * Full-width block that stands in for content while it loads. It is a faint black, so it shows on
 * any surface.
 */
@Composable
fun SkeletonBlock(height: Dp, radius: Dp) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(height)
            .background(DradeTraColors.borderMuted, RoundedCornerShape(radius)),
    )
}
