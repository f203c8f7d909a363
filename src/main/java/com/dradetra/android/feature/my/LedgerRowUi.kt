package com.dradetra.android.feature.my

import androidx.compose.ui.graphics.Color

/**
 * Private to this file; amount and time arrive as preformatted text, not numbers.
 */
private data class LedgerRowUi(
    val title: String,
    val amount: String,
    val time: String,
    val color: Color,
)
