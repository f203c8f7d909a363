/*
 * Factory lambda; each call creates a new Compose float state starting at zero.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.mutableFloatStateOf

internal val HomeScreenTopBarHeightPxState = { mutableFloatStateOf(0.0f) }
