package com.dradetra.android.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.theme.DradeTraRadius

/** White card with a hairline border; corner 0.dp gives square edges. */
@Composable
fun HlmCard(
    modifier: Modifier = Modifier,
    corner: Dp = DradeTraRadius.Md.dp,
    content: @Composable () -> Unit,
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(corner),
        color = DradeTraColors.surfaceCard,
        border = BorderStroke(0.5.dp, DradeTraColors.borderSubtle),
        content = content,
    )
}

/** Same card for callers that pass the corner as a unitless float, read as dp like the tokens. */
@Composable
fun HlmCard(modifier: Modifier, corner: Float, content: @Composable () -> Unit) =
    HlmCard(modifier, corner.dp, content)
