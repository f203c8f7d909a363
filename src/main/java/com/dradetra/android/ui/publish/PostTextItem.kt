/*
 * Binds the title, body and summary fields inside a lazy list item, pairing each state's current
 * value with a change action that writes back into the same state.
 */
package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.PostTextItem(
    title: MutableState<String>,
    content: MutableState<String>,
    summary: MutableState<String>,
) {
            val titleValue = readTitle(title)
            val contentValue = readContent(content)
            val summaryValue = readSummary(summary)
            // Keyed on the state object, so a new state yields a new action instead of one still
            // writing to the old state.
            val onTitleChange = remember(title) { TitleChangeAction(title) }
            val onContentChange = remember(content) { ContentChangeAction(content) }
            val onSummaryChange = remember(summary) { SummaryChangeAction(summary) }
            PostTextSection(
                title = titleValue,
                content = contentValue,
                summary = summaryValue,
                onTitleChange = onTitleChange,
                onContentChange = onContentChange,
                onSummaryChange = onSummaryChange,
            )
}
