/*
 * Removes a tag from the custom tags; a tag not in the list leaves it unchanged.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RemoveCustomTagAction(private val customTags: SnapshotStateList<String>) : (String) -> Unit {
    override fun invoke(tag: String) {
        customTags.remove(tag)
    }
}
