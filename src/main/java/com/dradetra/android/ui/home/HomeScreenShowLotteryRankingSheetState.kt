/*
 * Factory lambda; each call creates a new Compose boolean state starting false.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.mutableStateOf

internal val HomeScreenShowLotteryRankingSheetState = { mutableStateOf(false) }
