/*
 * Renders a state card inside a lazy list item, passing every argument unchanged to
 * MessageStateCard; the receiver scope itself is not used.
 */
package com.dradetra.android.feature.messages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.MessagesStateViewCardItem(
    title: String,
    description: String,
    primaryAction: String?,
    secondaryAction: String,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
) {
    MessageStateCard(
        title = title,
        description = description,
        primaryAction = primaryAction,
        secondaryAction = secondaryAction,
        onPrimary = onPrimary,
        onSecondary = onSecondary,
    )
}
