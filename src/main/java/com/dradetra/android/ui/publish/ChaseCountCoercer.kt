/*
 * Writes each requested chase count into shared state, clamped so 1 becomes 2 and 15 becomes 10.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableIntState
import kotlin.ranges.coerceIn

internal class ChaseCountCoercer(
    private val chaseCount: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        chaseCount.intValue = it.coerceIn(2, 10)
    }
}
