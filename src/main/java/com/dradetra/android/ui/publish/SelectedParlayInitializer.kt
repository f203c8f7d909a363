package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Produces a new string state preset to the label "2串1", a separate instance for every call.
 */
object SelectedParlayInitializer : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("2串1")
}
