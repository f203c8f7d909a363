/*
 * Supplies a new integer state that starts at zero each time it is invoked.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object UnlockCostInitializer : Function0<MutableIntState> {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
