/*
 * Turns one UI state snapshot into the support conversation's lazy list, used wherever a
 * LazyListScope lambda is expected. Items are emitted top to bottom in a fixed order, and the
 * category and refresh callbacks are passed down to their rows.
 */
package com.dradetra.android.feature.support

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.dradetra.android.app.SupportConversationUiState

/**
 * Fills the conversation list: loading placeholder, ticket status, either the welcome and
 * category picker or the messages, and a refresh error row.
 */
private class SupportConversationListBuilder(
    private val state: SupportConversationUiState,
    private val onCategorySelected: (String) -> Unit,
    private val onRefresh: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        with(lazyColumn) {
            // The placeholder appears only when no messages exist, so reloading an existing
            // conversation keeps its bubbles without a spinner.
            if (state.loading && state.messages.isEmpty()) {
                item(key = "loading") {
                    SupportInlineLoading()
                }
            }
            state.ticket?.let { ticket ->
                item(key = "status") {
                    SupportStatusStrip(ticket.status, ticket.updatedAt)
                }
            }
            if (state.messages.isEmpty()) {
                item(key = "welcome") {
                    SupportWelcome()
                }
                item(key = "categories") {
                    // A null selection is passed as an empty string.
                    SupportCategorySelector(state.selectedCategory.orEmpty(), onCategorySelected)
                }
            } else {
                // Message ids must be unique and must not collide with the fixed keys such as
                // "loading", because lazy list keys must be unique.
                items(
                    items = state.messages,
                    key = { message -> message.id },
                ) { message ->
                    SupportMessageBubble(message)
                }
            }
            // The error row comes after any messages, so earlier content stays visible.
            state.error?.let { error ->
                item(key = "refresh-error") {
                    InlineSupportError(error, onRefresh)
                }
            }
        }
    }
}
