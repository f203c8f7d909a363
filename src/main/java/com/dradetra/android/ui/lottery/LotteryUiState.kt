/*
 * Holds the lottery screen's draws and sports matches, each with its own loading flag and nullable
 * error message, plus per-draw detail states.
 */
package com.dradetra.android.ui.lottery

import com.dradetra.android.data.DrawResult
import com.dradetra.shared.dto.SportsMatchDto

/**
 * Both loading flags default to true.
 */
data class LotteryUiState(
    val draws: List<DrawResult> = emptyList(),
    val drawsLoading: Boolean = true,
    val drawsError: String? = null,
    val sportsResults: List<SportsMatchDto> = emptyList(),
    val sportsLoading: Boolean = true,
    val sportsError: String? = null,
    val detailStates: Map<String, LotteryDetailUiState> = emptyMap()
)
