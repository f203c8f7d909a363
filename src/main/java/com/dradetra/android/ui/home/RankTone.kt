/*
 * Holds three colors, foreground, background and border, as one private style value.
 */
package com.dradetra.android.ui.home

import androidx.compose.ui.graphics.Color

private data class RankTone(
    val foreground: Color,
    val background: Color,
    val border: Color,
)
