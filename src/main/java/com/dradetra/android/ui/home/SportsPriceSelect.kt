/*
 * Callable that writes the chosen sports price value into its state and leaves the other filters
 * unchanged.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SportsPriceSelect(
    private val selectedSportsPrice: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setSelectedSportsPrice(selectedSportsPrice, it)
    }
}
