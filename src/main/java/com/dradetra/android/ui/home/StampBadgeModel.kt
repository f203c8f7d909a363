/*
 * Pairs a stamp badge's label text with the StampTone it uses.
 */
package com.dradetra.android.ui.home

internal data class StampBadgeModel(
    val label: String,
    val tone: StampTone,
)
