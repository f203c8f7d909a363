/*
 * Pairs a category value with its display label and keyword list.
 */
package com.dradetra.android.ui.publish

private data class PlayCategoryOption(
    val value: String,
    val label: String,
    val keywords: List<String>
)
