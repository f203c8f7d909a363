package com.dradetra.android.app

import com.dradetra.android.ui.home.HomeScreenRouteHint

/**
 * Sealed, so exhaustive when-expressions must handle every destination, and adding a case breaks
 * each one until handled.
 */
internal sealed interface ShellDeepLink {
    data class Home(val routeHint: HomeScreenRouteHint) : ShellDeepLink
    data class Draw(val drawCategory: String) : ShellDeepLink
    data class ExpertDetail(val expertId: String) : ShellDeepLink
    /**
     * Cases without arguments are data objects, so equality needs no fields.
     */
    data object Schemes : ShellDeepLink
    data class SchemeDetail(val schemeId: String) : ShellDeepLink
    data class NewsDetail(val newsId: String) : ShellDeepLink
    data class ContentDetail(val contentId: String) : ShellDeepLink
    data object Messages : ShellDeepLink
    data object My : ShellDeepLink
    data object MyFollows : ShellDeepLink
    data object MyContent : ShellDeepLink
    data object Purchased : ShellDeepLink
    data object Publish : ShellDeepLink
    data object PublishPost : ShellDeepLink
}
