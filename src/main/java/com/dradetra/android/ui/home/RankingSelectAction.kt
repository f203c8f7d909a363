package com.dradetra.android.ui.home

import com.dradetra.android.ui.components.HlmTabItem

/**
 * Each click reports the captured tab item's value to onRankingSelected.
 */
internal class RankingSelectAction(
    private val onRankingSelected: (String) -> Unit,
    private val item: HlmTabItem,
) : () -> Unit {
    override fun invoke() = onRankingSelected(item.value)
}
