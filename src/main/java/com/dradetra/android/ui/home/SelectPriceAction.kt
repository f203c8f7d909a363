/*
 * A callback that writes its fixed price label into the pending price state each time it runs.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SelectPriceAction(
    private val label: String,
    private val pendingPrice: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        pendingPrice.value = label
    }
}
