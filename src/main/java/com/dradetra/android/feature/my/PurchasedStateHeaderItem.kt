package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Both callbacks are held as given and passed unchanged to PageHeader on every composition.
 */
internal class PurchasedStateHeaderItem(
    private val onSecondary: () -> Unit,
    private val onPrimary: () -> Unit,
) {
    // Header shown above the state card: back runs the secondary action, refresh the primary one.
    val content: @Composable LazyItemScope.() -> Unit = {
        PageHeader("解锁方案", onSecondary, onPrimary)
    }
}
