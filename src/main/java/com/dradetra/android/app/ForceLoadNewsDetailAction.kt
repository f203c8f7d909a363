/*
 * Reloads the news detail for the route captured at construction, with forceRefresh = true passed
 * alongside the cached card.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.SchemeCardDto

internal class ForceLoadNewsDetailAction(
    private val appViewModel: AppViewModel,
    private val currentRoute: ShellRoute,
    private val cachedNewsItem: SchemeCardDto?,
) : () -> Unit {
    override fun invoke() {
        // The captured route must be ShellRoute.NewsDetail, otherwise this cast throws
        // ClassCastException.
        val route = currentRoute as ShellRoute.NewsDetail
        appViewModel.loadNewsDetail(route.newsId, cachedNewsItem, forceRefresh = true)
    }
}
