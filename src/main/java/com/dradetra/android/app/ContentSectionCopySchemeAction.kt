/*
 * Click handler that copies the scheme content to the clipboard, writes a fixed confirmation text
 * into copyMessage and closes the copy options.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class ContentSectionCopySchemeAction(
    private val clipboard: ClipboardManager,
    private val copyableContent: String,
    private val copyMessage: MutableState<String>,
    private val showCopyOptions: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        clipboard.setText(AnnotatedString(copyableContent))
        copyMessage.value = "已复制方案内容"
        showCopyOptions.value = false
    }
}
