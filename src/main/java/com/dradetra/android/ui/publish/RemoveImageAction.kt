/*
 * Removes one image Uri string from the selection; an absent Uri leaves the list unchanged.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RemoveImageAction(private val selectedImageUris: SnapshotStateList<String>) : (String) -> Unit {
    override fun invoke(uri: String) {
        selectedImageUris.remove(uri)
    }
}
