/*
 * Builds a callback that stores a newly chosen sub-play value and resets the submit state to Idle.
 * Unlike a play or lottery change, it leaves the position picks, set picks and big-base text as
 * they are.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState

private class SubPlayValueChangeAction(
    private val selectedSubPlayValueState: MutableState<String>,
    private val submitState: MutableState<PublishSubmitState>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedSubPlayValueState.value = it
        submitState.value = PublishSubmitState.Idle
    }
}

internal fun selectedSubPlayValueChangeHandler(
    selectedSubPlayValueState: MutableState<String>,
    submitState: MutableState<PublishSubmitState>,
): (String) -> Unit = SubPlayValueChangeAction(selectedSubPlayValueState, submitState)
