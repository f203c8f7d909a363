/*
 * A file-private callback that writes its fixed status label into the pending status state when
 * invoked.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

private class SelectStatusAction(
    private val label: String,
    private val pendingStatus: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        pendingStatus.value = label
    }
}
