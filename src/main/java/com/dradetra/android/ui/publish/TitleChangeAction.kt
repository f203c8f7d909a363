/*
 * Forwards each title edit into the title state through writeTitle.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class TitleChangeAction(private val title: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        writeTitle(title, value)
    }
}
