/*
 * Holds one play chip's label, its selection state and whether it has children.
 */
package com.dradetra.android.ui.home

internal data class LotteryPlayChipItem(
    val label: String,
    val selected: Boolean,
    val hasChildren: Boolean = false,
)
