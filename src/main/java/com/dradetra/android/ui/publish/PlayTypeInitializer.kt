/*
 * Creates a new string state preset to a fixed Chinese label on every call.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object PlayTypeInitializer : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("直选复式")
}
