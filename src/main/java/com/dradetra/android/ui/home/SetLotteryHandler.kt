/*
 * Stores the chosen lottery as given; unlike LotteryFilterSelectAction, it leaves the play
 * selections untouched.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

private class SetLotteryHandler(
    private val selectedLottery: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        selectedLottery.value = it
    }
}
