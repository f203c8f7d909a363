/*
 * Groups a submit message's text with the background, border and text colors used to show it.
 */
package com.dradetra.android.ui.publish

import androidx.compose.ui.graphics.Color

internal data class PublishSubmitMessageStyle(
    val text: String,
    val background: Color,
    val border: Color,
    val color: Color,
)
