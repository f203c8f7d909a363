/*
 * Factory lambda; each call creates a new Compose string state with a fixed default.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.mutableStateOf

internal val HomeScreenSelectedLotteryPlayState = { mutableStateOf("\u5168\u90e8") }
