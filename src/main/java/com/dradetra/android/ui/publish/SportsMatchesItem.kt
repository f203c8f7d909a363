/*
 * Hosts the sports pick editor, passing match data, the load error and the reload callback through
 * unchanged. Parlay changes, pick toggles and clearing write back to state shared with the caller.
 */
package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dradetra.shared.dto.SportsMatchDto

/**
 * The matches and error are plain values and only change when a new item is created. The picks
 * list and string holders are mutable state shared with the caller.
 */
class SportsMatchesItem(
    private val sportsMatches: List<SportsMatchDto>,
    private val sportsMatchesError: String?,
    private val onReloadSports: () -> Unit,
    private val selectedSportsPicks: SnapshotStateList<SelectedSportsPick>,
    private val selectedParlay: MutableState<String>,
    private val sportsLottery: MutableState<String>,
    private val playType: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The shell gets the same SnapshotStateList as selected picks, so clearing empties the
        // caller's list in place.
        SportsEditorShell(
            sportsLottery = sportsLottery.value,
            playType = playType.value,
            matches = sportsMatches,
            error = sportsMatchesError,
            onReload = onReloadSports,
            selectedPicks = selectedSportsPicks,
            selectedParlay = selectedParlay.value,
            onParlayChanged = { selectedParlay.value = it },
            onPickToggled = { match, group, id -> selectedSportsPicks.toggleSportsPick(match, group, id) },
            onClearPicks = { selectedSportsPicks.clear() },
        )
    }

}
