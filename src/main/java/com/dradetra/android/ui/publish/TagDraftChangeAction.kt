/*
 * Stores each keystroke of the tag input in the draft that AddCustomTagAction later commits.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class TagDraftChangeAction(private val tagDraft: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        writeTagDraft(tagDraft, value)
    }
}
