/*
 * Records one selection and its play type for a single match, with both team names.
 */
package com.dradetra.android.ui.publish

data class SelectedSportsPick(
    val matchId: String,
    val matchCode: String,
    val homeTeam: String,
    val awayTeam: String,
    val playType: String,
    val selection: String,
)
