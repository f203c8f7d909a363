package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Header for the loading layout; back taps call onBack.
 */
internal class ExpertLoadingHeaderItem(
    private val onBack: () -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) = with(scope) {
        PageHeader(onBack = onBack)
    }
}
