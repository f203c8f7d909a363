/*
 * Click handler that only closes the copy options by setting the shared showCopyOptions state to
 * false.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

internal class ContentSectionHideCopyOptionsAction(
    private val showCopyOptions: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showCopyOptions.value = false
    }
}
