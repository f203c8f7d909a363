/*
 * A click action for one draw result that marks it as the active draw and then asks for its
 * detail.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.MutableState
import com.dradetra.android.data.DrawResult

private class LotteryDrawDetailAction(
    private val result: DrawResult,
    private val onLoadDetail: (DrawResult) -> Unit,
    private val activeDraw: MutableState<DrawResult?>,
) : () -> Unit {
    override fun invoke() {
        // The active draw is set before the load call, so observers already see this result as
        // active when onLoadDetail runs.
        activeDraw.value = result
        onLoadDetail(result)
    }
}
