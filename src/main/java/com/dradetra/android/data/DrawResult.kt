/*
 * Holds one lottery draw for display: front-zone numbers, any back-zone numbers kept apart, a
 * state label, and optional publish metadata.
 */
package com.dradetra.android.data

data class DrawResult(
    val lotteryType: String,
    val lotteryLabel: String,
    val issue: String,
    val openDate: String,
    val numbers: List<String>,
    val blueNumbers: List<String> = emptyList(),
    val stateLabel: String = "已开奖",
    val publishSource: String? = null,
    val publishObservedAt: String? = null,
    val isCachedSnapshot: Boolean = false,
)
