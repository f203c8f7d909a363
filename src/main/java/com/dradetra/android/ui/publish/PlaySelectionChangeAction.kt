/*
 * Builds the callback run when a play and sub-play pair is chosen. It picks either a light update
 * or a full reset. On the light path only the sub-play is stored and the submit state returns to
 * Idle. On the reset path the new play is stored, the recent-play store is rewritten, and the
 * picks, big-base text and submit state are cleared. The current sub-play option is captured when
 * the callback is built, so a stale callback compares against an old sub-play.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

private class PlaySelectionChangeAction(
    private val effectiveSubPlayOption: SubPlayOption?,
    private val playOptions: List<String>,
    private val playTypeState: MutableState<String>,
    private val digitalLotteryState: MutableState<String>,
    private val selectedSubPlayValueState: MutableState<String>,
    private val submitState: MutableState<PublishSubmitState>,
    private val recentPlayStoreState: MutableState<String>,
    private val positionPicks: SnapshotStateMap<String, List<Int>>,
    private val setPicks: SnapshotStateList<Int>,
    private val bigBaseTextState: MutableState<String>,
) : (String, String) -> Unit {
    override fun invoke(nextPlay: String, nextSubPlay: String) {
        // A null option counts as an empty sub-play. A non-empty nextSubPlay then matches only
        // through the inferred-switch check.
        val currentSubPlay = effectiveSubPlayOption?.value.orEmpty()
        // Within the same play, an inferred mode switch only updates the sub-play without clearing picks
        val autoInferredSwitch =
            playTypeState.value == nextPlay &&
                isAutoInferredModeSwitch(
                    digitalLotteryState.value,
                    nextPlay,
                    currentSubPlay,
                    nextSubPlay,
                )
        // For example, with the same play and current sub-play A, choosing A takes the light path.
        // Choosing B takes it only when autoInferredSwitch is true. A different play always
        // resets.
        val shouldUpdateSelection =
            playTypeState.value == nextPlay &&
                (currentSubPlay == nextSubPlay || autoInferredSwitch)
        if (shouldUpdateSelection) {
            selectedSubPlayValueState.value = nextSubPlay
            submitState.value = PublishSubmitState.Idle
            return
        }
        playTypeState.value = nextPlay
        // The new store string is derived from the previous store, the current lottery, the new
        // play and the full play options list.
        recentPlayStoreState.value =
            updateRecentPlayStore(recentPlayStoreState.value, digitalLotteryState.value, nextPlay, playOptions)
        selectedSubPlayValueState.value = nextSubPlay
        clearSelections(positionPicks, setPicks, submitState)
        bigBaseTextState.value = ""
        submitState.value = PublishSubmitState.Idle
    }
}

internal fun playSelectionChangeHandler(
    effectiveSubPlayOption: SubPlayOption?,
    playOptions: List<String>,
    playTypeState: MutableState<String>,
    digitalLotteryState: MutableState<String>,
    selectedSubPlayValueState: MutableState<String>,
    submitState: MutableState<PublishSubmitState>,
    recentPlayStoreState: MutableState<String>,
    positionPicks: SnapshotStateMap<String, List<Int>>,
    setPicks: SnapshotStateList<Int>,
    bigBaseTextState: MutableState<String>,
): (String, String) -> Unit = PlaySelectionChangeAction(
    effectiveSubPlayOption, playOptions, playTypeState, digitalLotteryState, selectedSubPlayValueState,
    submitState, recentPlayStoreState, positionPicks, setPicks, bigBaseTextState,
)
