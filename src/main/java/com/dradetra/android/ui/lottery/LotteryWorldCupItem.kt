package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

private class LotteryWorldCupItem(
    private val showWorldCupResults: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        val showWorldCup by showWorldCupResults
        // One entry toggles both ways; while World Cup results show, its title offers the way
        // back.
        LotteryTopicEntry(
            title = if (showWorldCup) "返回足球 >" else "世界杯赛果 >",
            onClick = { showWorldCupResults.value = !showWorldCupResults.value },
        )
    }
}
