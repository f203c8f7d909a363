/*
 * Callable that writes the chosen sports play value into its state and touches nothing else.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SportsPlaySelect(
    private val selectedSportsPlay: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setSelectedSportsPlay(selectedSportsPlay, it)
    }
}
