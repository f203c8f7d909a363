/*
 * Load-more callback that calls loadHistory for one draw. It reads nextSince from historyState
 * each time it is invoked, so every tap continues from the latest stored cursor rather than one
 * captured when the object was built.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.MutableState

import com.dradetra.android.data.DrawResult

import kotlinx.coroutines.CoroutineScope

internal class LotteryDetailLoadMore(
    private val historyState: MutableState<LotteryHistoryState>,
    private val coroutineScope: CoroutineScope,
    private val draw: DrawResult,
) : () -> Unit {
    override fun invoke() {
        loadHistory(
            coroutineScope = coroutineScope,
            historyState = historyState,
            draw = draw,
            since = historyState.value.nextSince,
        )
    }

}
