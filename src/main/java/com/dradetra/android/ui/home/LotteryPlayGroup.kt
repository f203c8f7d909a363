/*
 * Groups play option families under a display label, a count and a play type.
 */
package com.dradetra.android.ui.home

internal data class LotteryPlayGroup(
    val label: String,
    val count: Int,
    val playType: String,
    val families: List<LotteryPlayOption>,
)
