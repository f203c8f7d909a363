/*
 * Shows the bio's trimmed length out of 60, so "  hi " reads 2/60; it only displays the count and
 * never caps input.
 */
package com.dradetra.android.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.theme.DradeTraColors

@Composable
internal fun ProfileBioCounter(bioDraft: String) {
    Text(
        text = "${bioDraft.trim().length}/60 · 可留空",
        color = DradeTraColors.neutralSoft,
        fontSize = 12.sp,
    )
}
