/*
 * Callback for one picker chip: it hands that chip's string to the selection handler, then closes
 * the picker.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

private class ChipSelectAction(
    private val onSelect: (String) -> Unit,
    private val item: String,
    private val pickerOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onSelect(item)
        pickerOpen.value = false
    }
}
