package com.dradetra.android.ui.components

/** One tab of HlmTabRail: value is what onSelected reports, label is what the tab shows. */
data class HlmTabItem(
    val value: String,
    val label: String,
)
