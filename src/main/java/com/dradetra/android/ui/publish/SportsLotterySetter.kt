/*
 * Lottery selection callback that writes the chosen value into the shared state holder as given.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class SportsLotterySetter(
    private val sportsLottery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        sportsLottery.value = it
    }
}
