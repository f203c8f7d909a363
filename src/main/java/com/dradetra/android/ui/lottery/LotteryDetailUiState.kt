/*
 * Four states for a draw's detail load; only Success carries the loaded DTO and only Error carries
 * a message.
 */
package com.dradetra.android.ui.lottery

import com.dradetra.shared.dto.LotteryDetailDto

sealed interface LotteryDetailUiState {
    data object Idle : LotteryDetailUiState
    data object Loading : LotteryDetailUiState
    data class Success(val detail: LotteryDetailDto) : LotteryDetailUiState
    data class Error(val message: String) : LotteryDetailUiState
}
