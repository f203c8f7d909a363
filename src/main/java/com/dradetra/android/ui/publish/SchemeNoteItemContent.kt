package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Lazy list item that shows the scheme note section, with remembered handlers for toggling and
 * editing the note.
 */
@Composable
internal fun LazyItemScope.SchemeNoteItemContent(
    noteExpanded: MutableState<Boolean>,
    schemeNote: MutableState<String>,
) {
            // Reading both states here makes this item recompose when either one changes.
            val note = schemeNote.value
            val expanded = noteExpanded.value
            // A new handler is built only when the state holder changes, so the callback passed
            // down keeps its identity.
            val onToggleNote = remember(noteExpanded) { NoteExpandToggle(noteExpanded) }
            val onSchemeNoteChange = remember(schemeNote) { SchemeNoteTruncator(schemeNote) }
            PublishSchemeNoteSection(
                note, expanded,
                onToggleNote,
                onSchemeNoteChange,
            )
}
