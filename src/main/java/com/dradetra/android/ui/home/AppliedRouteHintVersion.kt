/*
 * Each invocation creates a new, separate observable Long state that starts at Long.MIN_VALUE, the
 * smallest Long.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object AppliedRouteHintVersion : () -> MutableState<Long> {
    override fun invoke(): MutableState<Long> = mutableStateOf(Long.MIN_VALUE)
}
