/*
 * A file-private callback that writes its fixed parlay label into the pending parlay state each
 * time it runs.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

private class SelectParlayAction(
    private val label: String,
    private val pendingParlay: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        pendingParlay.value = label
    }
}
