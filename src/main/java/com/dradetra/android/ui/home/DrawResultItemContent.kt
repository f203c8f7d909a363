/*
 * Renders the draw at a given index as a DrawCard whose click opens that draw's detail. The shared
 * detail-state map, coroutine scope and active-draw holder go unchanged to OpenDrawDetail.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.dradetra.android.data.DrawResult
import com.dradetra.android.ui.lottery.DrawCard
import com.dradetra.android.ui.lottery.LotteryDetailUiState

import kotlinx.coroutines.CoroutineScope

/**
 * The returned lambda reads items[index] directly, so the index must lie within the list or an
 * IndexOutOfBoundsException is thrown.
 */
private fun DrawResultItemContent(
    items: List<DrawResult>,
    detailStates: SnapshotStateMap<String, LotteryDetailUiState>,
    coroutineScope: CoroutineScope,
    activeDraw: MutableState<DrawResult?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val draw = items[index]
    DrawCard(
        draw = draw,
        lastUpdate = "",
        onClick = OpenDrawDetail(draw, detailStates, coroutineScope, activeDraw),
    )
}
