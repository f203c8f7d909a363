/*
 * Callback that writes each chosen publish range string into shared state unchanged.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class PublishRangeSetter(
    private val publishRange: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        publishRange.value = it
    }
}
