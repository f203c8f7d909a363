/*
 * Each call yields a fresh Compose Boolean state initialised to false, so separate calls never
 * share it.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ShowChaseCountMenuState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
