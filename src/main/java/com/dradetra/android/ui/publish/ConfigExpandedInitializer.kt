/*
 * Creates a new Boolean state, initially false, on every call, so callers never share one.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ConfigExpandedInitializer : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
