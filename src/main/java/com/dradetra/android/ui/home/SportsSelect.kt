/*
 * Switches the selected sport and resets the topic, play, status, parlay and price filters to
 * fixed default labels, so choices made for the previous sport do not carry over.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState

internal class SportsSelect(
    private val selectedSport: MutableState<String>,
    private val selectedSportsTopic: MutableState<String>,
    private val selectedSportsPlay: MutableState<String>,
    private val selectedSportsStatus: MutableState<String>,
    private val selectedSportsParlay: MutableState<String>,
    private val selectedSportsPrice: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setSelectedSport(selectedSport, it)
        // These literals are the default labels, and the separate select handlers can later
        // replace them with any chosen value.
        setSelectedSportsTopic(selectedSportsTopic, "全部赛事")
        setSelectedSportsPlay(selectedSportsPlay, "全部玩法")
        setSelectedSportsStatus(selectedSportsStatus, "全部状态")
        setSelectedSportsParlay(selectedSportsParlay, "全部串关")
        setSelectedSportsPrice(selectedSportsPrice, "全部价格")
    }
}
