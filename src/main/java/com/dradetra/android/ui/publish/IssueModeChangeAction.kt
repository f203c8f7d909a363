/*
 * Builds a callback that stores each chosen issue mode string into a Compose state unchanged,
 * leaving other editor state alone.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

private class IssueModeChangeAction(
    private val issueModeState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        issueModeState.value = it
    }
}

internal fun issueModeChangeHandler(issueModeState: MutableState<String>): (String) -> Unit =
    IssueModeChangeAction(issueModeState)
