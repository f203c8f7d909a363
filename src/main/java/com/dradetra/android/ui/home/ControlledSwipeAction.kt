/*
 * Hands a finished drag gesture to handleControlledHorizontalSwipe, together with a threshold in
 * pixels, the lottery, sport and content-mode lists, a route hint, and all home channel, lottery,
 * sports and draw-category selection and sheet states. When it is built with the same FloatRef as
 * AccumulateDragAction and one of the reset actions, the expected order is: reset on press,
 * accumulate on each drag event, then invoke this at the end. If the reset step is skipped, the
 * previous gesture's total leaks into the next decision.
 */
package com.dradetra.android.ui.home

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class ControlledSwipeAction(
    private val totalDrag: Ref.FloatRef,
    private val controlledSwipeThresholdPx: Float,
    private val lotteryTypes: List<String>,
    private val routeHint: HomeScreenRouteHint,
    private val sportsContentModes: List<String>,
    private val sportTypes: List<String>,
    private val selectedChannel: MutableState<HomeChannel>,
    private val selectedLottery: MutableState<String>,
    private val selectedLotteryPlay: MutableState<String>,
    private val selectedLotteryPlayType: MutableState<String>,
    private val selectedLotterySubPlayValue: MutableState<String>,
    private val selectedLotterySubPlayLabel: MutableState<String>,
    private val showLotteryPlaySheet: MutableState<Boolean>,
    private val showLotteryRankingSheet: MutableState<Boolean>,
    private val showSportsSchemeFilterSheet: MutableState<Boolean>,
    private val showSportsRankingSheet: MutableState<Boolean>,
    private val selectedSport: MutableState<String>,
    private val selectedSportsContentMode: MutableState<String>,
    private val selectedSportsTopic: MutableState<String>,
    private val selectedSportsPlay: MutableState<String>,
    private val selectedSportsStatus: MutableState<String>,
    private val selectedSportsParlay: MutableState<String>,
    private val selectedSportsPrice: MutableState<String>,
    private val selectedDrawCategory: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        // The holder is dereferenced only at this point. For example, drags of +30 and +25 since
        // the last reset arrive as 55. Comparing that total against the threshold and changing any
        // state both happen inside handleControlledHorizontalSwipe.
        handleControlledHorizontalSwipe(
            totalDrag = totalDrag.element,
            controlledSwipeThresholdPx = controlledSwipeThresholdPx,
            lotteryTypes = lotteryTypes,
            routeHint = routeHint,
            sportsContentModes = sportsContentModes,
            sportTypes = sportTypes,
            selectedChannel = selectedChannel,
            selectedLottery = selectedLottery,
            selectedLotteryPlay = selectedLotteryPlay,
            selectedLotteryPlayType = selectedLotteryPlayType,
            selectedLotterySubPlayValue = selectedLotterySubPlayValue,
            selectedLotterySubPlayLabel = selectedLotterySubPlayLabel,
            showLotteryPlaySheet = showLotteryPlaySheet,
            showLotteryRankingSheet = showLotteryRankingSheet,
            showSportsSchemeFilterSheet = showSportsSchemeFilterSheet,
            showSportsRankingSheet = showSportsRankingSheet,
            selectedSport = selectedSport,
            selectedSportsContentMode = selectedSportsContentMode,
            selectedSportsTopic = selectedSportsTopic,
            selectedSportsPlay = selectedSportsPlay,
            selectedSportsStatus = selectedSportsStatus,
            selectedSportsParlay = selectedSportsParlay,
            selectedSportsPrice = selectedSportsPrice,
            selectedDrawCategory = selectedDrawCategory
        )
    }
}
