package com.dradetra.android.feature.messages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Passes every field unchanged to MessageStateCard; primaryAction may be null while
 * secondaryAction is always required, and the item scope is ignored.
 */
private class MessagesStateViewCardItem(
    private val title: String,
    private val description: String,
    private val primaryAction: String?,
    private val secondaryAction: String,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
) : @Composable (LazyItemScope.() -> Unit) {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        MessageStateCard(
            title = title,
            description = description,
            primaryAction = primaryAction,
            secondaryAction = secondaryAction,
            onPrimary = onPrimary,
            onSecondary = onSecondary,
        )
    }
}
