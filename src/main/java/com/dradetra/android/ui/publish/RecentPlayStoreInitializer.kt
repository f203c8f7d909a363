package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Supplies a new empty string state, and separate calls never share an instance.
 */
object RecentPlayStoreInitializer : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
