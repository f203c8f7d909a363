/*
 * Pairs a badge label with a tone, both held as plain strings.
 */
package com.dradetra.android.app

data class DetailDisplayBadge(
    val label: String,
    val tone: String,
)
