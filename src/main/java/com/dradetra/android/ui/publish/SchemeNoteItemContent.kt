package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Lazy list item that shows the scheme note section, with remembered handlers for toggling and
 * editing the note.
 */
internal class SchemeNoteItemContent(
    private val noteExpanded: MutableState<Boolean>,
    private val schemeNote: MutableState<String>,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if (changed and 0x51 == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The start and end trace calls check the same flag, so they always come in pairs.
            if (isTraceInProgress()) {
                traceEventStart(
                    -775461667,
                    changed,
                    -1,
                    "com.dradetra.android.ui.publish.PublishEntrySlice.<anonymous>.<anonymous>.<anonymous> (PublishEntrySlice.kt:1165)"
                )
            }
            // Reading both states here makes this item recompose when either one changes.
            val note = schemeNote.value
            val expanded = noteExpanded.value
            // Each handler sits in its own replaceable group, so its remembered slot stays in the
            // same place on every recomposition.
            composer.startReplaceableGroup(-1294520096)
            val toggleInputsChanged = composer.changed(noteExpanded)
            var onToggleNote = composer.rememberedValue()
            // A new handler is built only when the state holder changes or nothing is remembered
            // yet, so the callback passed down keeps its identity.
            if (toggleInputsChanged || onToggleNote === Composer.Empty) {
                onToggleNote = NoteExpandToggle(noteExpanded)
                composer.updateRememberedValue(onToggleNote)
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-1294520023)
            val noteInputsChanged = composer.changed(schemeNote)
            var onSchemeNoteChange = composer.rememberedValue()
            if (noteInputsChanged || onSchemeNoteChange === Composer.Empty) {
                onSchemeNoteChange = SchemeNoteTruncator(schemeNote)
                composer.updateRememberedValue(onSchemeNoteChange)
            }
            composer.endReplaceableGroup()
            // Remembered slots are typed Any?, so the casts restore the callback types the section
            // takes.
            PublishSchemeNoteSection(
                note, expanded,
                onToggleNote as () -> Unit,
                onSchemeNoteChange as (String) -> Unit,
                composer, 0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
