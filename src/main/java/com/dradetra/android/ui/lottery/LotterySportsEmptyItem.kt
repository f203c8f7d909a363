package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class LotterySportsEmptyItem(
    private val sportsEmptyTitle: String,
    private val sportsEmptyAction: Boolean,
    private val showWorldCupResults: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        LotteryEmptyState(
            title = sportsEmptyTitle,
            subtitle = "赛果确认后会自动显示，可切换另一项查看",
            actionLabel = if (sportsEmptyAction) "看世界杯 >" else null,
            onAction = if (sportsEmptyAction) {
                { showWorldCupResults.value = true }
            } else null,
        )
    }
}
