/*
 * Holds one badge's label and its container and content colours.
 */
package com.dradetra.android.feature.expert

import androidx.compose.ui.graphics.Color

internal data class ExpertSchemeStatusBadge(
    val label: String,
    val containerColor: Color,
    val contentColor: Color,
)
