/*
 * Holds one lottery play choice as an immutable value, compared by all fields.
 */
package com.dradetra.android.ui.home

internal data class LotteryPlayOption(
    val key: String,
    val label: String,
    val count: Int,
    val priority: Int,
    val playType: String,
    val subPlayValue: String = "",
    val subPlayTitleLabel: String = ""
)
