/*
 * Factory lambda; each call creates a new Compose string state starting at "all".
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.mutableStateOf

internal val HomeScreenSelectedSportsRankingState = { mutableStateOf("all") }
