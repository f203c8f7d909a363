/*
 * Handles a tap on a history entry. It makes that entry the selected draw, sets selectedView to
 * "detail", and then starts loading its detail into detailStates through coroutineScope, so
 * selecting another entry always triggers a fresh load for it.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.dradetra.android.data.DrawResult

import kotlinx.coroutines.CoroutineScope

internal class LotteryDetailSelectHistory(
    private val selectedDraw: MutableState<DrawResult?>,
    private val selectedView: MutableState<String>,
    private val detailStates: SnapshotStateMap<String, LotteryDetailUiState>,
    private val coroutineScope: CoroutineScope,
) : (DrawResult) -> Unit {
    override fun invoke(historyDraw: DrawResult) {
        selectedDraw.value = historyDraw
        selectedView.value = "detail"
        loadDetail(detailStates, coroutineScope, historyDraw)
    }

}
