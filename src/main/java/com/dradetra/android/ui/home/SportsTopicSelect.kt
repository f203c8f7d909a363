/*
 * Callable that writes the chosen sports topic value into its state and leaves the other filters
 * unchanged.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SportsTopicSelect(
    private val selectedSportsTopic: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setSelectedSportsTopic(selectedSportsTopic, it)
    }
}
