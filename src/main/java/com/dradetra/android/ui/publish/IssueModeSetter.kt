/*
 * Callback that writes each selected issue mode string straight into the shared state holder.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

internal class IssueModeSetter(
    private val issueMode: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        issueMode.value = it
    }
}
