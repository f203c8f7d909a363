/*
 * Adapts AppViewModel.loadLotteryHome to a seven-argument function type, so callers can hold and
 * pass it as a plain lambda.
 */
package com.dradetra.android.app

internal class LoadLotteryHomeAction(
    private val appViewModel: AppViewModel
) : (String, String?, String?, String?, String, String, Boolean) -> Unit {
    /**
     * Parameters follow the function type's order, and the call maps each one by name; swapping
     * two adjacent String parameters here would still compile.
     */
    override fun invoke(
        category: String,
        playType: String?,
        subPlayValue: String?,
        subPlayTitleLabel: String?,
        ranking: String,
        rankingWindow: String,
        forceRefresh: Boolean
    ) = appViewModel.loadLotteryHome(
        category = category,
        playType = playType,
        subPlayValue = subPlayValue,
        subPlayTitleLabel = subPlayTitleLabel,
        ranking = ranking,
        rankingWindow = rankingWindow,
        forceRefresh = forceRefresh
    )
}
