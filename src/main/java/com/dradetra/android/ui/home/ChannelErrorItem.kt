/*
 * Wraps ErrorState, with its error message and refresh callback, as the content lambda of a
 * lazy-list item.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private fun ChannelErrorItem(error: String, onRefresh: () -> Unit): @Composable LazyItemScope.() -> Unit = {
    ErrorState(error, onRefresh)
}
