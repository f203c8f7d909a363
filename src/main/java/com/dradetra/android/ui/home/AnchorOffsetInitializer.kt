/*
 * Creates a new observable Compose Int state that starts at 0 on each call.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object AnchorOffsetInitializer : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> {
        return mutableStateOf(0)
    }
}
