/*
 * Factory lambda; each call creates a new Compose string state with a fixed default.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.mutableStateOf

internal val HomeScreenSelectedSportsContentModeState = { mutableStateOf("\u8d44\u8baf") }
