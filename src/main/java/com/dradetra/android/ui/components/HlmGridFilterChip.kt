/*
 * Draws one compact, tappable filter chip for a grid of options. The caller owns the selection:
 * the chip only reports taps through onClick and redraws from the selected flag it is given. That
 * one flag switches background, border, text colour, font weight and dot colour together.
 */
package com.dradetra.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.theme.DradeTraColors

@Composable
fun HlmGridFilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    hasChildren: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val bg = if (selected) DradeTraColors.brand.copy(alpha = 0.10f) else DradeTraColors.surfaceGrouped
    val fg = if (selected) DradeTraColors.brand else DradeTraColors.neutralStrong
    // When not selected, the 0.5dp border is still drawn but fully transparent, so only selected
    // chips show an outline.
    val borderBrush = if (selected) DradeTraColors.brand.copy(alpha = 0.56f) else Color.Transparent
    val dot = if (selected) DradeTraColors.brand else DradeTraColors.neutral.copy(alpha = 0.44f)

    // Modifier order matters. The caller's modifier comes first. Clip comes before background and
    // clickable, so both the fill and the touch ripple stay inside the 4dp rounded shape. Padding
    // comes last, so the clickable area includes the padding.
    Row(
        modifier = modifier
            .defaultMinSize(minWidth = 64.dp, minHeight = 30.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(bg)
            .border(0.5.dp, borderBrush, RoundedCornerShape(4.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 9.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With maxLines 1 and ellipsis, a label wider than the space the parent allows is cut off
        // with an ellipsis instead of wrapping, so chip height stays the same.
        Text(
            text = label,
            color = fg,
            fontSize = 11.sp,
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // Small dot marks chips that have sub-options
        if (hasChildren) {
            Spacer(Modifier.width(4.dp))
            // The 99dp corner radius is far more than half of the 3dp size, so the dot is drawn as
            // a full circle.
            Box(
                modifier = Modifier
                    .size(3.dp)
                    .clip(RoundedCornerShape(99.dp))
                    .background(dot),
            )
        }
    }
}
