/*
 * Each call returns a new, separate Compose Boolean state that starts as false.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object PickerOpenState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
