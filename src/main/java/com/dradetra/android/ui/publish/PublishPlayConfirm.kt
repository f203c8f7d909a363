/*
 * Confirms a play and sub-play by forwarding both, remembering the play as the picker's next
 * starting play, then closing the picker.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

private class PublishPlayConfirm(
    private val onPlaySelectionConfirm: (String, String) -> Unit,
    private val playPickerInitialPlay: MutableState<String>,
    private val openPicker: MutableState<String?>,
) : (String, String) -> Unit {
    override fun invoke(nextPlay: String, nextSubPlay: String) {
        onPlaySelectionConfirm(nextPlay, nextSubPlay)
        playPickerInitialPlay.value = nextPlay
        openPicker.value = null
    }
}
