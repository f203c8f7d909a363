/*
 * Stores edited bio text in the draft state, keeping at most the first 60 characters.
 */
package com.dradetra.android.app

import androidx.compose.runtime.MutableState

private class BioChangedHandler(
    private val bioDraft: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        bioDraft.value = it.take(60)
    }
}
