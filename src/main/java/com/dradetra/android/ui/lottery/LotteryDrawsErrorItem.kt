/*
 * A list item that shows the draws error, with retry wired to the draws refresh.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.LotteryDrawsErrorItem(
    state: LotteryUiState,
    onRefreshDraws: () -> Unit,
) {
    LotteryErrorState(
        message = state.drawsError.orEmpty(),
        onRetry = onRefreshDraws,
    )
}
