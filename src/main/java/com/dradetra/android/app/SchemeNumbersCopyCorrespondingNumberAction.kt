/*
 * Click handler that gives the corresponding-number content and a fixed confirmation text to
 * onCopy, leaving the copying to the caller, then closes the copy options.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class SchemeNumbersCopyCorrespondingNumberAction(
    private val onCopy: (String, String) -> Unit,
    private val correspondingDirectContent: String,
    private val showCopyOptions: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onCopy(correspondingDirectContent, "已复制对应号码")
        showCopyOptions.value = false
    }
}
