/*
 * Factory lambda; each call creates a new Compose string state with a fixed default.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.mutableStateOf

internal val HomeScreenSelectedSportsTopicState = { mutableStateOf("\u5168\u90e8\u8d5b\u4e8b") }
