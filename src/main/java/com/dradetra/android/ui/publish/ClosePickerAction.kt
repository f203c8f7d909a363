/*
 * Callback that closes a picker by setting its shared flag to false.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

private class ClosePickerAction(
    private val pickerOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        pickerOpen.value = false
    }
}
