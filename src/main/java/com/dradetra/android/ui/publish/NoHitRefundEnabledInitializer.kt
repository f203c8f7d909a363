/*
 * Creates a new Boolean state that starts true, the only Boolean initializer here not starting
 * false.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object NoHitRefundEnabledInitializer : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(true)
}
