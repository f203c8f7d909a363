/*
 * Callback that opens one draw's detail: it stores the draw in selectedDraw, then sets
 * selectedView to "detail".
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.MutableState

import com.dradetra.android.data.DrawResult

internal class LotteryDetailOpenDraw(
    private val draw: DrawResult,
    private val selectedDraw: MutableState<DrawResult?>,
    private val selectedView: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedDraw.value = draw
        selectedView.value = "detail"
    }

}
