/*
 * Creates the click handler for a draw card, which calls openDetail with the shared state map and
 * coroutine scope.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.dradetra.android.data.DrawResult
import com.dradetra.android.ui.lottery.LotteryDetailUiState

import kotlinx.coroutines.CoroutineScope

/**
 * The trailing lambda stores whatever draw openDetail passes back into activeDraw.
 */
internal fun OpenDrawDetail(
    draw: DrawResult,
    detailStates: SnapshotStateMap<String, LotteryDetailUiState>,
    coroutineScope: CoroutineScope,
    activeDraw: MutableState<DrawResult?>,
): () -> Unit = {
    openDetail(draw, detailStates, coroutineScope) { activeDraw.value = it }
}
