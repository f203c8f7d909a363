/*
 * Shows the sports scheme filter as a dropdown panel driven by Compose states that the caller
 * owns. The panel's visibility comes from showSportsSchemeFilterSheet, and both dismissing the
 * panel and the sheet's close action set it back to false. The sheet gets the current value of
 * each of the five filter states and writes the user's choices straight back into them, so the
 * caller sees every change without any extra callback.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Holds MutableState references rather than plain values, so writes made here update state that
 * the caller owns and observes.
 */
internal class SchemeFilterDropdownContent(
    private val showSportsSchemeFilterSheet: MutableState<Boolean>,
    private val sportsPlayOptions: List<LotteryPlayOption>,
    private val worldCupDataWindowHasItems: Boolean,
    private val routeHint: HomeScreenRouteHint,
    private val selectedSportsTopic: MutableState<String>,
    private val selectedSportsPlay: MutableState<String>,
    private val selectedSportsStatus: MutableState<String>,
    private val selectedSportsParlay: MutableState<String>,
    private val selectedSportsPrice: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Reading the state here, during composition, makes this content recompose whenever the
        // sheet is shown or hidden.
        val showSchemeFilter = showSportsSchemeFilterSheet.value
        SchemeFilterDropdownPanel(
            visible = showSchemeFilter,
            onDismiss = { showSportsSchemeFilterSheet.value = false },
        ) {
            // Built inside the panel's content lambda; each selection comes back as a plain String
            // and is stored unchanged.
            SportsSchemeFilterSheet(
                selectedSportsTopic = selectedSportsTopic.value,
                selectedSportsPlay = selectedSportsPlay.value,
                selectedSportsStatus = selectedSportsStatus.value,
                selectedSportsParlay = selectedSportsParlay.value,
                selectedSportsPrice = selectedSportsPrice.value,
                sportsPlayOptions = sportsPlayOptions,
                worldCupDataWindowHasItems = worldCupDataWindowHasItems,
                routeHint = routeHint,
                onSelectedSportsTopicChange = { selectedSportsTopic.value = it },
                onSelectedSportsPlayChange = { selectedSportsPlay.value = it },
                onSelectedSportsStatusChange = { selectedSportsStatus.value = it },
                onSelectedSportsParlayChange = { selectedSportsParlay.value = it },
                onSelectedSportsPriceChange = { selectedSportsPrice.value = it },
                // Restores every filter to its "all" option.
                onReset = {
                    selectedSportsTopic.value = "全部赛事"
                    selectedSportsPlay.value = "全部玩法"
                    selectedSportsStatus.value = "全部状态"
                    selectedSportsParlay.value = "全部串关"
                    selectedSportsPrice.value = "全部价格"
                },
                onClose = { showSportsSchemeFilterSheet.value = false },
            )
        }
    }
}
