/*
 * Produces a new string state preset to "auto_current", independent of states from earlier calls.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object IssueModeInitializer : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("auto_current")
}
