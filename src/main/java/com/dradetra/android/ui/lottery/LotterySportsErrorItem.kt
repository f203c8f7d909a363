/*
 * An error item for the sports results, with a fixed title and retry wired to the sports refresh.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Reads sportsError from the given state.
 */
@Composable
private fun LazyItemScope.LotterySportsErrorItem(
    state: LotteryUiState,
    onRefreshSports: () -> Unit,
) {
    LotteryErrorState(
        title = "暂时打不开赛果",
        message = state.sportsError.orEmpty(),
        onRetry = onRefreshSports,
    )
}
