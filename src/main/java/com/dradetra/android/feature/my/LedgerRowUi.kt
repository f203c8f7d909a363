package com.dradetra.android.feature.my

import androidx.compose.ui.graphics.Color

/**
 * Amount and time arrive as preformatted text, not numbers.
 */
internal data class LedgerRowUi(
    val title: String,
    val amount: String,
    val time: String,
    val color: Color,
)
