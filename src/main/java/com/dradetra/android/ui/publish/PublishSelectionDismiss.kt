/*
 * Closes the picker by setting the shared open-picker state back to null.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

private class PublishSelectionDismiss(
    private val openPicker: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        openPicker.value = null
    }
}
