package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Creates a new empty string state, and each invocation gives an independent instance.
 */
object SelectedSubPlayValueInitializer : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
