/*
 * Text change callback that stores at most the first 120 characters in the bio state.
 */
package com.dradetra.android.feature.my

import androidx.compose.runtime.MutableState

internal class BioChangeHandler(
    private val bio: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        bio.value = text.take(120)
    }
}
