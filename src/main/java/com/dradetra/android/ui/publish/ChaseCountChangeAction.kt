/*
 * Builds a callback that writes each requested chase count into a Compose integer state. Values
 * are clamped, so 1 stores 2 and 15 stores 10.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableIntState

private class ChaseCountChangeAction(
    private val chaseCountState: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        chaseCountState.intValue = it.coerceIn(2, 10)
    }
}

internal fun chaseCountChangeHandler(chaseCountState: MutableIntState): (Int) -> Unit =
    ChaseCountChangeAction(chaseCountState)
