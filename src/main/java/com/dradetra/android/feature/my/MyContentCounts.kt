package com.dradetra.android.feature.my

/**
 * Five independent counters; nothing here enforces that total matches the others.
 */
private data class MyContentCounts(
    val total: Int,
    val schemes: Int,
    val posts: Int,
    val reviewing: Int,
    val views: Int,
)
