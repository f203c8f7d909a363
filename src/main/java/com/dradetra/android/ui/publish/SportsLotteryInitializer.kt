/*
 * Creates a new string state preset to "jczq", separate for each invocation.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object SportsLotteryInitializer : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("jczq")
}
