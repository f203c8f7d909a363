/*
 * Handles a value chosen in a picker by sending it to one of two callbacks, then closing the
 * picker.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

private class PublishPickerSelect(
    private val picker: String,
    private val onLotterySelect: (String) -> Unit,
    private val onPlaySelectionConfirm: (String, String) -> Unit,
    private val openPicker: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Only the exact string "lottery" reaches onLotterySelect; any other picker confirms the
        // value with an empty sub-play.
        if (picker == "lottery") {
            onLotterySelect(value)
        } else {
            onPlaySelectionConfirm(value, "")
        }
        openPicker.value = null
    }
}
