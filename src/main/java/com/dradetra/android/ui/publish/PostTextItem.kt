package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class PostTextItem(
    private val title: MutableState<String>,
    private val content: MutableState<String>,
    private val summary: MutableState<String>,
) : (LazyItemScope, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Skip only when nothing changed and the composer allows skipping
        if (changed and 0x51 != 0x10 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(980784834, changed, -1, "com.dradetra.android.ui.publish.PublishPostEntrySlice.<anonymous>.<anonymous>.<anonymous> (PublishEntrySlice.kt:1474)")
            }
            // Reading all three states here makes an edit to any field recompose this item.
            val titleValue = readTitle(title)
            val contentValue = readContent(content)
            val summaryValue = readSummary(summary)
            // Each callback is remembered and rebuilt when its state changes
            composer.startReplaceableGroup(586616068)
            // If a different state object is passed, the action is rebuilt, so it never writes
            // into a replaced state.
            val titleChanged = composer.changed(title)
            var onTitleChange = composer.rememberedValue()
            if (titleChanged || onTitleChange === Composer.Empty) {
                onTitleChange = TitleChangeAction(title)
                composer.updateRememberedValue(onTitleChange)
            }
            composer.endReplaceableGroup()
            // Each callback has its own group and slot, so remembered values stay matched to their
            // field.
            composer.startReplaceableGroup(586616122)
            val contentChanged = composer.changed(content)
            var onContentChange = composer.rememberedValue()
            if (contentChanged || onContentChange === Composer.Empty) {
                onContentChange = ContentChangeAction(content)
                composer.updateRememberedValue(onContentChange)
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(586616178)
            val summaryChanged = composer.changed(summary)
            var onSummaryChange = composer.rememberedValue()
            if (summaryChanged || onSummaryChange === Composer.Empty) {
                onSummaryChange = SummaryChangeAction(summary)
                composer.updateRememberedValue(onSummaryChange)
            }
            composer.endReplaceableGroup()
            // The casts hold because each slot only stores its matching change action.
            PostTextSection(
                title = titleValue,
                content = contentValue,
                summary = summaryValue,
                onTitleChange = onTitleChange as (String) -> Unit,
                onContentChange = onContentChange as (String) -> Unit,
                onSummaryChange = onSummaryChange as (String) -> Unit,
                composer = composer,
                changed = 0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reuses this item's previous output unchanged.
            composer.skipToGroupEnd()
        }
    }
}
