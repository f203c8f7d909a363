/*
 * Loads a draw's lottery detail and stores the outcome in a per-key map of detail states.
 */
package com.dradetra.android.app

import com.dradetra.android.data.DrawResult
import com.dradetra.android.ui.lottery.LotteryDetailUiState
import com.dradetra.shared.dto.LotteryType

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loadLotteryDetail(
    viewModel: AppViewModel,
    draw: DrawResult,
    key: String
) {
    val type = LotteryType.fromApiValue(draw.lotteryType)
    // An unrecognized type becomes an Error with no request made.
    val state: LotteryDetailUiState = if (type == null) {
        LotteryDetailUiState.Error("")
    } else {
        viewModel.api.getLotteryDetail(type, draw.issue)
            .fold(
                onSuccess = { detail -> LotteryDetailUiState.Success(detail) },
                onFailure = { LotteryDetailUiState.Error("") }
            )
    }
    // A repeated key replaces that key's earlier state. States under other keys are kept.
    viewModel._lotteryState.value = viewModel._lotteryState.value.copy(
        detailStates = viewModel._lotteryState.value.detailStates + (key to state)
    )
}
