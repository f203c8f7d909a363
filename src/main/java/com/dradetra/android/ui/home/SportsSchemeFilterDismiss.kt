/*
 * Callable that hides the sports scheme filter sheet by setting its visibility flag to false.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SportsSchemeFilterDismiss(
    private val showSportsSchemeFilterSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowSportsSchemeFilterSheet(showSportsSchemeFilterSheet, false)
    }
}
