/*
 * A topic entry that toggles the World Cup results flag, with its label following the current
 * value.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

@Composable
private fun LazyItemScope.LotteryWorldCupItem(
    showWorldCupResults: MutableState<Boolean>,
) {
    val showWorldCup by showWorldCupResults
    LotteryTopicEntry(
        label = if (showWorldCup) "返回足球 >" else "世界杯赛果 >",
        onClick = { showWorldCupResults.value = !showWorldCupResults.value },
    )
}
