/*
 * Play-type selection callback that stores its first argument and ignores the second, so only the
 * play string is kept.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class PlayTypeSetter(
    private val playType: MutableState<String>,
) : (String, String) -> Unit {
    override fun invoke(nextPlay: String, ignored: String) {
        playType.value = nextPlay
    }
}
