/*
 * Each call builds fresh selected-tab state starting on ShellTab.Home, separate from the state
 * returned by any earlier call.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SelectedTabInitializer : () -> MutableState<ShellTab> {
    override operator fun invoke(): MutableState<ShellTab> = mutableStateOf(ShellTab.Home)
}
