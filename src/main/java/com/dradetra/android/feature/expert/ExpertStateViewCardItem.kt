package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Passes fixed texts and both actions straight to ExpertInlineStateCard. Nothing is read from
 * state, so new text needs a new instance.
 */
internal class ExpertStateViewCardItem(
    private val title: String,
    private val description: String,
    private val primaryAction: String,
    private val secondaryAction: String,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) = with(scope) {
        ExpertInlineStateCard(
            title = title,
            description = description,
            primaryAction = primaryAction,
            secondaryAction = secondaryAction,
            onPrimary = onPrimary,
            onSecondary = onSecondary,
        )
    }
}
