/*
 * Produces a new string state preset to "fc3d", and each call yields a separate instance.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object DigitalLotteryInitializer : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("fc3d")
}
