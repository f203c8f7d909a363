/*
 * A reusable callback that resets the pending play selection to the fixed all-plays label.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SelectAllPlayAction(
    private val pendingPlay: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        pendingPlay.value = "全部玩法"
    }
}
