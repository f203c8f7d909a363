/*
 * Builds a new LazyListState at the default scroll position on every call.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyListState

private object ContentLazyListStateInitializer : () -> LazyListState {
    override fun invoke(): LazyListState {
        return LazyListState()
    }
}
