package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Creates a new string state preset to a fixed Chinese label on each invocation.
 */
object PublishRangeInitializer : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("公开")
}
