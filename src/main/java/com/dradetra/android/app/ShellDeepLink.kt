/*
 * Maps launch URIs to typed shell destinations and then to shell routes. parseShellDeepLink keeps
 * the non-blank path segments, picks a ShellDeepLink from the first segment and an id from the
 * second, and pairs it with any invite code. The route extension then turns that link into the
 * ShellRoute the shell opens. Because parsing and routing are separate steps, a caller still gets
 * the invite code when no page matched.
 */
package com.dradetra.android.app

import android.net.Uri

import com.dradetra.android.ui.home.HomeChannel
import com.dradetra.android.ui.home.HomeScreenRouteHint

/**
 * Each case names one shell page; detail cases carry the id taken from the second path segment.
 */
internal sealed interface ShellDeepLink {
    data class Home(val routeHint: HomeScreenRouteHint) : ShellDeepLink
    data class Draw(val drawCategory: String) : ShellDeepLink
    data class ExpertDetail(val expertId: String) : ShellDeepLink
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

/**
 * Reads a launch URI, a link on the public site such as …/schemes/42, into the page it names and
 * the invite code it carries (?inviteCode=, ?invite=, or ?code= on /share and /auth/login).
 * Unknown paths give no page.
 */
internal fun parseShellDeepLink(launchUri: String?): Pair<ShellDeepLink?, String?> {
    // A null or blank URI returns (null, null) before any parsing.
    val uri = launchUri?.takeIf { it.isNotBlank() }?.let(Uri::parse) ?: return null to null
    // Only non-blank segments count, so index 0 selects the page and index 1 the id.
    val segments = uri.pathSegments.filter { it.isNotBlank() }
    // Query values are trimmed, and an empty result counts as absent, so ?matchId=%20 gives null.
    val query = { key: String -> uri.getQueryParameter(key)?.trim()?.takeIf { it.isNotEmpty() } }
    // Lookup order is inviteCode, then invite, then code; code counts only when the first segment
    // is share or auth, so /schemes/42?code=x yields no invite code.
    val inviteCode = query("inviteCode") ?: query("invite") ?: query("code")?.takeIf { segments.firstOrNull() in setOf("share", "auth") }
    // /experts/7 gives id 7, while /experts alone gives null, which makes expert, news and content
    // links null.
    val id = segments.getOrNull(1)
    val link = when (segments.firstOrNull()) {
        // An empty path also opens Home. The channel matches a HomeChannel name case-insensitively
        // and falls back to RECOMMEND.
        null, "home" -> ShellDeepLink.Home(
            HomeScreenRouteHint(
                channel = HomeChannel.entries.firstOrNull { it.name.equals(query("channel"), ignoreCase = true) } ?: HomeChannel.RECOMMEND,
                matchId = query("matchId"),
                league = query("league"),
                date = query("date"),
            ),
        )
        "draw", "lottery" -> ShellDeepLink.Draw(query("category") ?: "数字彩")
        "experts", "expert" -> id?.let(ShellDeepLink::ExpertDetail)
        "schemes", "scheme" -> id?.let(ShellDeepLink::SchemeDetail) ?: ShellDeepLink.Schemes
        "news", "notices" -> id?.let(ShellDeepLink::NewsDetail)
        "content", "posts" -> id?.let(ShellDeepLink::ContentDetail)
        "messages" -> ShellDeepLink.Messages
        "my" -> when (id) {
            // Under my, the second segment picks a sub page; an unknown one gives no link rather
            // than falling back to My.
            null -> ShellDeepLink.My
            "follows" -> ShellDeepLink.MyFollows
            "content" -> ShellDeepLink.MyContent
            "purchased" -> ShellDeepLink.Purchased
            "messages" -> ShellDeepLink.Messages
            else -> null
        }
        "purchased" -> ShellDeepLink.Purchased
        "publish" -> if (id == "rich-post") ShellDeepLink.PublishPost else ShellDeepLink.Publish
        "author" -> if (id == "publish") ShellDeepLink.Publish else null
        // Invite and sign-in links land on My, where login reads the invite code.
        "share", "auth" -> ShellDeepLink.My
        else -> null
    }
    // The invite code is returned even when the link is null.
    return link to inviteCode
}

/** The shell page each deep link opens; a content link opens in the scheme detail page, which also reads posts. */
internal val ShellDeepLink.route: ShellRoute
    get() = when (this) {
        is ShellDeepLink.Home -> ShellRoute.Home
        is ShellDeepLink.Draw -> ShellRoute.Draw
        is ShellDeepLink.ExpertDetail -> ShellRoute.ExpertDetail(expertId)
        ShellDeepLink.Schemes -> ShellRoute.Scheme
        is ShellDeepLink.SchemeDetail -> ShellRoute.SchemeDetail(schemeId)
        is ShellDeepLink.NewsDetail -> ShellRoute.NewsDetail(newsId)
        is ShellDeepLink.ContentDetail -> ShellRoute.SchemeDetail(contentId)
        ShellDeepLink.Messages -> ShellRoute.Messages
        ShellDeepLink.My -> ShellRoute.My
        ShellDeepLink.MyFollows -> ShellRoute.MyFollows
        ShellDeepLink.MyContent -> ShellRoute.MyContent
        ShellDeepLink.Purchased -> ShellRoute.Purchased
        ShellDeepLink.Publish -> ShellRoute.Publish
        ShellDeepLink.PublishPost -> ShellRoute.PublishPost
    }
