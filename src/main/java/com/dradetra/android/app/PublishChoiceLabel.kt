/*
 * Renders a publish choice label as extra-bold 15 sp text in the strong neutral color, with no
 * line limit or overflow handling set.
 */
package com.dradetra.android.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.theme.DradeTraColors

@Composable
internal fun PublishChoiceLabel(
    label: String,
) {
        Text(
            text = label,
            color = DradeTraColors.neutralStrong,
            fontSize = 15.sp,
            fontWeight = FontWeight.ExtraBold,
        )
}
