/*
 * Each call builds fresh back-stack state: a MutableState holding a one-item list with
 * ShellRoute.Home.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object BackStackInitializer : () -> MutableState<List<ShellRoute>> {
    override operator fun invoke(): MutableState<List<ShellRoute>> = mutableStateOf(listOf(ShellRoute.Home))
}
