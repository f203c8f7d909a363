package com.dradetra.android.app

private class LoadLotteryHomeAction(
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
        playCode = category,
        stage = stage,
        statusTab = statusTab,
        lotteryCode = lotteryCode,
        rankingPeriod = ranking,
        rankingKey = rankingWindow,
        resetFilters = resetFilters
    )
}
