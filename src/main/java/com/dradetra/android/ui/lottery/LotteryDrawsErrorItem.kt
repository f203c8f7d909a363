package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * No title is passed, unlike the sports error item; the error comes from the captured state.
 */
private class LotteryDrawsErrorItem(
    private val state: LotteryUiState,
    private val onRefreshDraws: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        LotteryErrorState(
            error = state.drawsError,
            onRetry = onRefreshDraws,
        )
    }
}
