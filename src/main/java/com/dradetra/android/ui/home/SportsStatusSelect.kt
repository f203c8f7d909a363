/*
 * Callable that writes the chosen sports status value into its state and leaves the other filters
 * unchanged.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SportsStatusSelect(
    private val selectedSportsStatus: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setSelectedSportsStatus(selectedSportsStatus, it)
    }
}
