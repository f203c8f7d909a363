/*
 * Groups sub-play options under a key and display label; being private, the class is visible only
 * inside this file.
 */
package com.dradetra.android.ui.publish

private data class SubPlayOptionGroup(
    val key: String,
    val label: String,
    val options: List<SubPlayOption>,
)
