/*
 * An empty-state item for the sports results that can offer an action turning on the World Cup
 * results view.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun LazyItemScope.LotterySportsEmptyItem(
    sportsEmptyTitle: String,
    sportsEmptyAction: Boolean,
    showWorldCupResults: MutableState<Boolean>,
) {
    LotteryEmptyState(
        title = sportsEmptyTitle,
        description = "赛果确认后会自动显示，可切换另一项查看",
        actionLabel = if (sportsEmptyAction) "看世界杯 >" else null,
        onAction = if (sportsEmptyAction) {
            { showWorldCupResults.value = true }
        } else null,
    )
}
