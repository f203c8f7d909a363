/*
 * Shows the collapsible scheme-note editor and keeps its expanded flag and note text in state
 * owned by the caller.
 */
package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class SchemeNoteItem(
    private val noteExpanded: MutableState<Boolean>,
    private val schemeNote: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Toggle flips the current value, so two taps restore it. A 70-character paste keeps only
        // its first 60.
        PublishSchemeNoteSection(
            note = schemeNote.value,
            expanded = noteExpanded.value,
            onToggle = { noteExpanded.value = !noteExpanded.value },
            // The note is capped at 60 characters.
            onNoteChanged = { schemeNote.value = it.take(60) },
        )
    }

}
