/*
 * Lazy-list item for the sports-lottery selection group. It reads lottery, issue mode, chase count
 * and play type from shared state. It passes each to PublishSelectionGroup with a remembered
 * setter callback. Each callback is keyed only on its state holder, so it keeps its identity
 * across recompositions.
 */
package com.dradetra.android.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.SportsLotteryItemContent(
    sportsLottery: MutableState<String>,
    issueMode: MutableState<String>,
    chaseCount: MutableIntState,
    playOptions: List<String>,
    playType: MutableState<String>,
) {
            val subtitle = lotteryLabel(sportsLottery.value)
            val selectedLottery = sportsLottery.value
            val onSelect = remember(sportsLottery) { SportsLotterySetter(sportsLottery) }
            // The hint and chaseModeEnabled both test for the exact string "chase"; every other
            // mode, including an unexpected value, gets the second hint.
            val issueHint = if (issueMode.value == "chase") "赛点日为一期" else "赛前 5 分钟锁定"
            val selectedIssueMode = issueMode.value
            val onIssueModeChange = remember(issueMode) { IssueModeSetter(issueMode) }
            val chase = chaseCount.intValue
            val onChaseCountChange = remember(chaseCount) { ChaseCountCoercer(chaseCount) }
            val selectedPlay = playType.value
            val chaseModeEnabled = issueMode.value == "chase"
            val onPlaySelect = remember(playType) { PlayTypeSetter(playType) }
            // Arguments are positional, so reordering any of them, including the trailing null and
            // false values, would send values to the wrong parameters.
            PublishSelectionGroup(
                "赛事", subtitle,
                sportsLotteryOptions,
                selectedLottery, onSelect,
                "选期",
                "当前赛点日", issueHint,
                selectedIssueMode,
                sportsIssueModeOptions,
                onIssueModeChange,
                chase, "赛点日",
                "选择追期数",
                onChaseCountChange,
                selectedPlay,
                playOptions,
                null, chaseModeEnabled, null,
                onPlaySelect,
                null, null, null, false, null,
            )
}
