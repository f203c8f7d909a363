/*
 * Shows the topic rail over postTopicOptions, marking the value read from the topic state as
 * selected and writing a new choice back through TopicChangeAction.
 */
package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.TopicRailItem(topic: MutableState<String>) {
            val selected = readTopic(topic)
            val onSelected = remember(topic) { TopicChangeAction(topic) }
            PublishRail(options = postTopicOptions, selectedValue = selected, onSelected = onSelected)
}
