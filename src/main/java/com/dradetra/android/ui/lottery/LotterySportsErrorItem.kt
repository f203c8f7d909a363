package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Reads sportsError from the state captured at construction, so newer state needs a new item.
 */
private class LotterySportsErrorItem(
    private val state: LotteryUiState,
    private val onRefreshSports: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        LotteryErrorState(
            title = "暂时打不开赛果",
            error = state.sportsError,
            onRetry = onRefreshSports,
        )
    }
}
