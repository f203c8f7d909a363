/*
 * Lazy list item for an inline state card with a title, a description and two labelled actions.
 */
package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Passes the texts and both actions straight to ExpertInlineStateCard.
 */
@Composable
internal fun LazyItemScope.ExpertStateViewCardItem(
    title: String,
    description: String,
    primaryAction: String,
    secondaryAction: String,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
) {
    // Each label is paired with the callback of the same role: primaryAction with onPrimary, and
    // secondaryAction with onSecondary.
    ExpertInlineStateCard(
        title = title,
        description = description,
        primaryAction = primaryAction,
        secondaryAction = secondaryAction,
        onPrimary = onPrimary,
        onSecondary = onSecondary,
    )
}
