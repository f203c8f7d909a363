/*
 * Callback that sets selectedView to "history" and changes no other state.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.MutableState

internal class LotteryDetailShowHistory(private val selectedView: MutableState<String>) : () -> Unit {
    override fun invoke() {
        selectedView.value = "history"
    }

}
