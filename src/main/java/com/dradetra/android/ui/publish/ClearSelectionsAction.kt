/*
 * Resets the publish selections for whichever domain is active and then empties the big base text.
 * Sports picks are cleared directly, while every other domain hands the position picks, set picks
 * and submit state to clearSelections.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class ClearSelectionsAction(
    private val selectedSportsPicks: SnapshotStateList<SelectedSportsPick>,
    private val domainState: MutableState<PublishDomain>,
    private val positionPicks: SnapshotStateMap<String, List<Int>>,
    private val setPicks: SnapshotStateList<Int>,
    private val submitState: MutableState<PublishSubmitState>,
    private val bigBaseText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (domainState.value == PublishDomain.Sports) {
            selectedSportsPicks.clear()
        } else {
            clearSelections(positionPicks, setPicks, submitState)
        }
        // This runs after either branch, so the text is emptied in both the sports and non-sports
        // domains.
        bigBaseText.value = ""
    }
}
