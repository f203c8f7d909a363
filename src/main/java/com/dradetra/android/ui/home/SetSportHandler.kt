/*
 * Copies the chosen sport into shared state; its effect matches SetSportFilterHandler.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

private class SetSportHandler(
    private val selectedSport: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        selectedSport.value = it
    }
}
