/*
 * Adds the recommend channel's rows to a lazy list. First comes a notice carousel, then one of
 * three cases: a loading placeholder, an error state or an empty placeholder. Otherwise it adds
 * the scheme cards and a load-more footer. Clicks on notices, cards and authors go to the caller's
 * callbacks as string routes or ids.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.remember
import com.dradetra.shared.dto.SchemeCardDto
import com.dradetra.ui.notices.Notice
import com.dradetra.ui.notices.NoticeCarousel

internal fun LazyListScope.recommendChannelItems(
    contentSchemes: List<SchemeCardDto>,
    isLoading: Boolean,
    displaySchemes: List<SchemeCardDto>,
    error: String?,
    sportsOnly: Boolean,
    onSchemeClick: (String) -> Unit,
    onRefresh: () -> Unit,
    listStateKey: String,
    onAuthorClick: (String) -> Unit,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
) {
    // The notice is only a fallback for the carousel. Remote notices are turned off on the
    // sports-only channel.
    val scope = this
    // The first content scheme is promoted as a recommendation notice when it has notice text.
    val notices = contentSchemes.firstOrNull()?.let { scheme ->
        buildRecommendNoticeText(scheme).takeIf { it.isNotBlank() }?.let { message ->
            listOf(
                Notice(
                    -1L,
                    "recommendation",
                    0,
                    "推荐方案",
                    message,
                    scheme.summary,
                    "/schemes/${scheme.id}",
                    null,
                    false,
                ),
            )
        }
    }.orEmpty()
    scope.item {
        NoticeCarousel(
            fallbackNotices = notices,
            remoteNoticesEnabled = !sportsOnly,
            onNoticeClick = remember(onSchemeClick) {
                { notice: Notice -> onSchemeClick(if (notice.id > 0) "notice-${notice.id}" else notice.link) }
            },
        )
    }
    when {
        // The first matching branch wins. The loading and error placeholders show only while no
        // schemes are displayed. Once schemes exist, the error goes to the footer instead.
        isLoading && displaySchemes.isEmpty() -> scope.item(content = ChannelContentSingletons.lambda_1)
        error != null && displaySchemes.isEmpty() -> scope.item { ErrorState(error, onRefresh) }
        displaySchemes.isEmpty() -> scope.item(content = ChannelContentSingletons.lambda_2)
        else -> {
            // Any contentType other than "post" or "notice", including null, is grouped as
            // "scheme" so item compositions can be reused. The author row shows only for null,
            // blank or "scheme" types in any case.
            scope.itemsIndexed(
                items = displaySchemes,
                key = { index, scheme -> stableContentItemKey(listStateKey, index, scheme) },
                contentType = { index, scheme ->
                    when (scheme.contentType) {
                        "post" -> "post"
                        "notice" -> "notice"
                        else -> "scheme"
                    }
                },
            ) { index, scheme ->
                SchemeCardItem(
                    scheme = scheme,
                    onClick = {
                        onSchemeClick(scheme.detailPath ?: scheme.id)
                    },
                    onAuthorClick = { onAuthorClick(scheme.authorId) },
                    showAuthor = scheme.contentType.isNullOrBlank() || scheme.contentType.equals("scheme", ignoreCase = true),
                )
            }
            // The footer follows the last card and gets the same error, so it can show a failed
            // page load.
            scope.item { LoadMoreFooter(isLoadingMore, hasMore, error, onLoadMore) }
        }
    }
}
