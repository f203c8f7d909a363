/*
 * Factory lambda; each call creates a new Compose string state starting at "d30".
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.mutableStateOf

internal val HomeScreenSelectedSportsRankingWindowState = { mutableStateOf("d30") }
