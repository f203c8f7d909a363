/*
 * Click handler that copies the corresponding-number text to the clipboard, sets a fixed
 * confirmation text in the shared copyMessage state, then closes the copy options.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class ContentSectionCopyCorrespondingNumberAction(
    private val clipboard: ClipboardManager,
    private val correspondingDirectText: String,
    private val copyMessage: MutableState<String>,
    private val showCopyOptions: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        clipboard.setText(AnnotatedString(correspondingDirectText))
        copyMessage.value = "已复制对应号码"
        showCopyOptions.value = false
    }
}
