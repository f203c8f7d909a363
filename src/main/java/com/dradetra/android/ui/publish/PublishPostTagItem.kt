/*
 * Renders the tag section in a lazy list item, binding the draft state and tag list to remembered
 * draft, add and remove actions.
 */
package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

@Composable
fun LazyItemScope.PublishPostTagItem(
    customTags: SnapshotStateList<String>,
    tagDraft: MutableState<String>,
) {
    val onDraftChange = remember(tagDraft) { TagDraftChangeAction(tagDraft) }
    // Keyed on the draft state only; the tag list instance is stable.
    val onAdd = remember(tagDraft) { AddCustomTagAction(tagDraft = tagDraft, customTags = customTags) }
    // Remembered without keys, so this action stays bound to the first customTags list passed in.
    val onRemove = remember { RemoveCustomTagAction(customTags = customTags) }
    PostTagSection(
        tagDraft = tagDraft.value,
        customTags = customTags,
        onDraftChange = onDraftChange,
        onAdd = onAdd,
        onRemove = onRemove,
    )
}
