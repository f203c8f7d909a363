/*
 * Reloads news detail for the current route without forceRefresh, and the route must be
 * ShellRoute.NewsDetail or the cast throws.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.SchemeCardDto

internal fun reloadNewsDetail(
    appViewModel: AppViewModel,
    currentRoute: ShellRoute,
    cachedNewsItem: SchemeCardDto?,
) {
    val route = currentRoute as ShellRoute.NewsDetail
    appViewModel.loadNewsDetail(route.newsId, cachedNewsItem)
}
