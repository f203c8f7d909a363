/*
 * Click handler that passes the scheme content and a fixed confirmation text to onCopy, then
 * closes the copy options by clearing showCopyOptions.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class SchemeNumbersCopySchemeAction(
    private val onCopy: (String, String) -> Unit,
    private val copyableSchemeContent: String,
    private val showCopyOptions: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onCopy(copyableSchemeContent, "已复制方案内容")
        showCopyOptions.value = false
    }
}
