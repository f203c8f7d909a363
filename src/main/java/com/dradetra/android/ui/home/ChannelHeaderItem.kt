/*
 * Adapts a plain composable header into a lazy-list item lambda that only invokes it.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private fun ChannelHeaderItem(
    header: @Composable () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    header()
}
