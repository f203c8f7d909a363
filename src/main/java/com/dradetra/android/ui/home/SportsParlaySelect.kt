/*
 * Callable that stores each chosen sports parlay value in its state and changes no other filter.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SportsParlaySelect(
    private val selectedSportsParlay: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setSelectedSportsParlay(selectedSportsParlay, it)
    }
}
