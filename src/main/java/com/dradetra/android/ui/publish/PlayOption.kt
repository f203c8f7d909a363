/*
 * Immutable value holding one selectable play option, with every field kept as a plain string.
 */
package com.dradetra.android.ui.publish

data class PlayOption(
    val value: String,
    val label: String,
    val canonicalPlayProfileId: String,
    val chainStatus: String,
    val contentDisplayKind: String,
    val countDisplay: String,
)
