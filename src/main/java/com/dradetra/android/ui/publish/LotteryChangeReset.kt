/*
 * Builds the callback run when the lottery changes. It records the new lottery and discards
 * everything tied to the old one. The sub-play choice and big-base text are blanked, and
 * clearSelections empties the position and set picks. The caller owns all six states; this
 * callback only writes them and never reads them.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

private class LotteryChangeReset(
    private val digitalLotteryState: MutableState<String>,
    private val selectedSubPlayValueState: MutableState<String>,
    private val positionPicks: SnapshotStateMap<String, List<Int>>,
    private val setPicks: SnapshotStateList<Int>,
    private val submitState: MutableState<PublishSubmitState>,
    private val bigBaseTextState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        digitalLotteryState.value = it
        selectedSubPlayValueState.value = ""
        clearSelections(positionPicks, setPicks, submitState)
        bigBaseTextState.value = ""
        // This is set after clearSelections, so the submit state ends at Idle whatever that call
        // did to it.
        submitState.value = PublishSubmitState.Idle
    }
}

internal fun lotteryChangeHandler(
    digitalLotteryState: MutableState<String>,
    selectedSubPlayValueState: MutableState<String>,
    positionPicks: SnapshotStateMap<String, List<Int>>,
    setPicks: SnapshotStateList<Int>,
    submitState: MutableState<PublishSubmitState>,
    bigBaseTextState: MutableState<String>,
): (String) -> Unit = LotteryChangeReset(
    digitalLotteryState, selectedSubPlayValueState, positionPicks, setPicks, submitState, bigBaseTextState,
)
