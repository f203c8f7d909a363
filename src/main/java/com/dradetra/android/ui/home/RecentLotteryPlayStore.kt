/*
 * Each invocation builds a separate observable String state, so callers never share one instance.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object RecentLotteryPlayStore : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
