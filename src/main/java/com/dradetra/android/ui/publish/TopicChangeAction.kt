/*
 * Writes the topic chosen on the rail into the topic state.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class TopicChangeAction(private val topic: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        writeTopic(topic, value)
    }
}
