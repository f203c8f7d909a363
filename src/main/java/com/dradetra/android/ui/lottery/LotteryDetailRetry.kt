/*
 * Retry callback for the detail screen that chooses how to reload. When selectedKey equals
 * initialKey it delegates to onRetry; otherwise it reloads the selected draw's detail into
 * detailStates through coroutineScope.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.dradetra.android.data.DrawResult

import kotlinx.coroutines.CoroutineScope

internal class LotteryDetailRetry(
    private val selectedKey: String,
    private val initialKey: String,
    private val onRetry: () -> Unit,
    private val selectedDraw: MutableState<DrawResult?>,
    private val detailStates: SnapshotStateMap<String, LotteryDetailUiState>,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        if (selectedKey == initialKey) {
            onRetry()
        } else {
            // If selectedDraw holds null, invoke returns without loading anything.
            loadDetail(detailStates, coroutineScope, selectedDraw.value ?: return)
        }
    }

}
