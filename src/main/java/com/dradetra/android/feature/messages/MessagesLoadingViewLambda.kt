/*
 * Fills a list with the header and placeholder skeleton rows for the loading state.
 */
package com.dradetra.android.feature.messages

import androidx.compose.foundation.lazy.LazyListScope

private class MessagesLoadingViewLambda(
    private val onBack: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        p1.item { PageHeader(title = "消息中心", onBack = onBack) }
        p1.item { MessageSkeletonRow() }
        // Together with the single row above, this makes four skeleton rows.
        p1.items(3) { MessageSkeletonRow() }
    }
}
