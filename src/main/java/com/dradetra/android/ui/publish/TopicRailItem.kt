package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class TopicRailItem(private val topic: MutableState<String>) : (LazyItemScope, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Skip only when nothing changed and the composer allows skipping
        if (changed and 0x51 != 0x10 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1484976125, changed, -1, "com.dradetra.android.ui.publish.PublishPostEntrySlice.<anonymous>.<anonymous>.<anonymous> (PublishEntrySlice.kt:1484)")
            }
            // Reading the topic here makes a new selection recompose the rail.
            val selected = readTopic(topic)
            composer.startReplaceableGroup(586616397)
            // The callback is rebuilt only when a different state object is passed, not when its
            // value changes.
            val topicChanged = composer.changed(topic)
            var onSelected = composer.rememberedValue()
            if (topicChanged || onSelected === Composer.Empty) {
                onSelected = TopicChangeAction(topic)
                composer.updateRememberedValue(onSelected)
            }
            composer.endReplaceableGroup()
            // Options come from postTopicOptions, and the selected value is the one read above.
            PublishRail(options = postTopicOptions, selectedValue = selected, onSelected = onSelected as (String) -> Unit, composer = composer, changed = 8)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
