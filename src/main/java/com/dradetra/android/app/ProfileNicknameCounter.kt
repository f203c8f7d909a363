/*
 * Shows the nickname's trimmed length out of 20 with a 2–20 hint, so "  ab " reads 2/20; nothing
 * here enforces either bound.
 */
package com.dradetra.android.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.theme.DradeTraColors

@Composable
internal fun ProfileNicknameCounter(nicknameDraft: String) {
    Text(
        text = "${nicknameDraft.trim().length}/20 · 2-20 字",
        color = DradeTraColors.neutralSoft,
        fontSize = 12.sp,
    )
}
