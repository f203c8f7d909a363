package com.dradetra.android.feature.my

/**
 * Both actions default to null, so title and message alone are enough.
 */
private data class MyContentEmptyState(
    val title: String,
    val message: String,
    val primaryAction: String? = null,
    val secondaryAction: String? = null,
)
