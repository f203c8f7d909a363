package com.dradetra.android.feature.messages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The header's home action invokes onSecondary; the item scope receiver is unused.
 */
private class MessagesStateViewHeaderItem(
    private val onSecondary: () -> Unit,
) : @Composable (LazyItemScope.() -> Unit) {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        PageHeader(
            title = "消息中心",
            onHome = onSecondary,
        )
    }
}
