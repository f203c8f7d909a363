package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Back taps in this header run onSecondary rather than a separate callback.
 */
internal class ExpertStateViewHeaderItem(
    private val onSecondary: () -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) = with(scope) {
        PageHeader(onBack = onSecondary)
    }
}
