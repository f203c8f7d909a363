/*
 * Holds a state card's texts and two callbacks, and exposes them as a lazy-item composable that
 * passes them to PurchasedStateCard.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class PurchasedStateCardItem(
    private val title: String,
    private val description: String,
    private val primaryAction: String,
    private val secondaryAction: String,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
) {
    /**
     * The lambda is built once per instance from immutable fields, so showing other text needs a
     * new instance.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        PurchasedStateCard(
            title,
            description,
            primaryAction,
            secondaryAction,
            onPrimary,
            onSecondary,
        )
    }
}
