/*
 * Note-edit callback that truncates its input, so a 75-character paste keeps only its first 60
 * characters.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class SchemeNoteTruncator(
    private val schemeNote: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Scheme notes are capped at 60 characters.
        schemeNote.value = it.take(60)
    }
}
