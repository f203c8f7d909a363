/*
 * Stores the chosen sport in shared state as given, touching no other sports selection.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

private class SetSportFilterHandler(
    private val selectedSport: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        selectedSport.value = it
    }
}
