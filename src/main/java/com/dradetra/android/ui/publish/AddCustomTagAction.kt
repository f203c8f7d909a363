/*
 * Commits the tag draft as a custom tag, then empties the draft.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class AddCustomTagAction(
    private val tagDraft: MutableState<String>,
    private val customTags: SnapshotStateList<String>,
) : () -> Unit {
    override fun invoke() {
        normalizePostTag(readTagDraft(tagDraft))?.let { tag ->
            if (!customTags.contains(tag) && customTags.size < 8) {
                customTags.add(tag)
            }
        }
        // Clears the draft even when the tag was rejected or normalized to null.
        writeTagDraft(tagDraft, "")
    }
}
