/*
 * Adapts AppViewModel.loadSportsHome to a five-argument function type. Named arguments in the call
 * let the view model's parameter order, which starts with forceRefresh, differ from the lambda's
 * order.
 */
package com.dradetra.android.app

internal class LoadSportsHomeAction(
    private val appViewModel: AppViewModel
) : (String, String?, String, String, Boolean) -> Unit {
    /**
     * Positional order follows the function type: category, playType, ranking, rankingWindow,
     * forceRefresh.
     */
    override fun invoke(
        category: String,
        playType: String?,
        ranking: String,
        rankingWindow: String,
        forceRefresh: Boolean
    ) = appViewModel.loadSportsHome(
        forceRefresh = forceRefresh,
        category = category,
        playType = playType,
        ranking = ranking,
        rankingWindow = rankingWindow
    )
}
