/*
 * Writes the chosen play option's label into the pending play state when invoked, replacing any
 * earlier choice.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SelectPlayOptionAction(
    private val item: LotteryPlayOption,
    private val pendingPlay: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        pendingPlay.value = item.label
    }
}
