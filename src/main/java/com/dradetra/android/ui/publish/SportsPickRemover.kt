/*
 * Removes one selected sports pick by passing it and the shared pick list to removeSportsPick.
 */
package com.dradetra.android.ui.publish

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SportsPickRemover(
    private val selectedSportsPicks: SnapshotStateList<SelectedSportsPick>,
) : (SelectedSportsPick) -> Unit {
    override fun invoke(selection: SelectedSportsPick) {
        removeSportsPick(selectedSportsPicks, selection)
    }
}
