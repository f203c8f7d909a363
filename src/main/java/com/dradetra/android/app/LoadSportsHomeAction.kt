package com.dradetra.android.app

internal class LoadSportsHomeAction(
    private val appViewModel: AppViewModel
) : (String, String?, String, String, Boolean) -> Unit {
    /**
     * Positional order follows the function type: category, statusTab, ranking, rankingWindow,
     * resetFilters.
     */
    override fun invoke(
        category: String,
        statusTab: String?,
        ranking: String,
        rankingWindow: String,
        resetFilters: Boolean
    ) = appViewModel.loadSportsHome(
        forceRefresh = resetFilters,
        category = category,
        playType = statusTab,
        ranking = ranking,
        rankingWindow = rankingWindow
    )
}
