/*
 * Factory lambda; each call creates a new Compose string state, initially empty.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.mutableStateOf

internal val HomeScreenSelectedLotteryPlayTypeState = { mutableStateOf("") }
