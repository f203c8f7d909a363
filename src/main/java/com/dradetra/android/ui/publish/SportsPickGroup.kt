/*
 * Pairs a label with the list of string values grouped under it.
 */
package com.dradetra.android.ui.publish

data class SportsPickGroup(
    val label: String,
    val values: List<String>,
)
