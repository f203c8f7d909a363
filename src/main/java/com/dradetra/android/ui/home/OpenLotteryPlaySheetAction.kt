/*
 * Shows the lottery play sheet by setting its shared visibility flag to true; repeated calls keep
 * it open.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

private class OpenLotteryPlaySheetAction(
    private val showLotteryPlaySheet: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showLotteryPlaySheet.value = true
    }
}
