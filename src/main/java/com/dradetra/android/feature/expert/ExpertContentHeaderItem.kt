package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Lazy list item drawing the page header; back taps call onBack.
 */
internal class ExpertContentHeaderItem(
    private val onBack: () -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) = with(scope) {
        PageHeader(onBack = onBack)
    }
}
