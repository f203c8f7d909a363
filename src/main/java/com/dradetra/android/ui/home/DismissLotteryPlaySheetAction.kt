/*
 * Dismiss callback that clears the shared lottery play sheet flag; its effect matches
 * CloseLotteryPlaySheetAction.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class DismissLotteryPlaySheetAction(
    private val showLotteryPlaySheet: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showLotteryPlaySheet.value = false
    }
}
