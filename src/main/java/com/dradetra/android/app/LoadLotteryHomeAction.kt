package com.dradetra.android.app

internal class LoadLotteryHomeAction(
    private val appViewModel: AppViewModel
) : (String, String?, String?, String?, String, String, Boolean) -> Unit {
    /**
     * Callers pass arguments by position, so this order must match the function type.
     */
    override fun invoke(
        category: String,
        stage: String?,
        statusTab: String?,
        lotteryCode: String?,
        ranking: String,
        rankingWindow: String,
        resetFilters: Boolean
    ) = appViewModel.loadLotteryHome(
        category = category,
        playType = stage,
        subPlayValue = statusTab,
        subPlayTitleLabel = lotteryCode,
        ranking = ranking,
        rankingWindow = rankingWindow,
        forceRefresh = resetFilters
    )
}
