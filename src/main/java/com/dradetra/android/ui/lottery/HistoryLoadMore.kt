/*
 * Wraps onLoadMore as composable list-item content that renders a LoadMoreRow bound to that
 * callback.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class HistoryLoadMore(private val onLoadMore: () -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = LoadMoreRow(onLoadMore)
}
