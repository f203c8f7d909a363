/*
 * Creates a new string state that starts empty, and every call returns its own instance.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object DraftMessageInitializer : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
