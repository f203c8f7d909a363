/*
 * Closes the lottery play sheet by clearing its shared visibility flag; calling it again leaves
 * the sheet closed.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class CloseLotteryPlaySheetAction(
    private val showLotteryPlaySheet: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showLotteryPlaySheet.value = false
    }
}
