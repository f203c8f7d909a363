/*
 * Ranks experts in six tiers, each with a display label and minimum score.
 */
package com.dradetra.android.ui.home

internal enum class ExpertRank(val label: String, val minScore: Int) {
    Expert("专家", 0),
    Quality("优质专家", 30),
    Selected("精选专家", 45),
    Gold("金牌专家", 60),
    Ace("王牌专家", 75),
    Honor("荣耀专家", 90),
}
