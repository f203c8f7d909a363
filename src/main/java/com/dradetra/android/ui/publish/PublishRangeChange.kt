/*
 * Forwards a new publish range string straight into the shared range state.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class PublishRangeChange(
    private val publishRange: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        publishRange.value = value
    }
}
