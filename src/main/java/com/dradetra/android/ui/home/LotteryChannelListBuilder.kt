/*
 * Adds a lottery channel's rows to a lazy list: an optional header first, then one of four
 * outcomes. These are a loading placeholder, an error, an empty state, or the scheme cards
 * followed by a load-more footer. The branches are checked in order, so loading takes priority
 * over an error.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import com.dradetra.shared.dto.SchemeCardDto

internal fun LazyListScope.lotteryListContent(
    headerContent: (@Composable () -> Unit)?,
    isLoading: Boolean,
    displaySchemes: List<SchemeCardDto>,
    error: String?,
    hasMore: Boolean,
    selectedLottery: String,
    onRefresh: () -> Unit,
    emptyMessage: String,
    emptyActionLabel: String?,
    onEmptyAction: (() -> Unit)?,
    isLoadingMore: Boolean,
    onLoadMore: () -> Unit,
    listStateKey: String,
    compactRecommendationSlots: Boolean,
    onSchemeClick: (String) -> Unit,
    onAuthorClick: (String) -> Unit,
) {
    val lazyColumn = this
    val lc = lazyColumn
    val loading = isLoading
    val schemes = displaySchemes
    val err = error
    val more = hasMore
    val lottery = selectedLottery

    if (headerContent != null) {
        lc.item { headerContent.invoke() }
    }

    // Loading and error states replace the list only while no schemes are loaded. Once cards
    // exist, the error goes to the footer instead.
    if (loading && schemes.isEmpty()) {
        lc.item(content = LotteryChannelLoadingItem(lottery))
    } else if (err != null && schemes.isEmpty()) {
        lc.item { ErrorState(err, onRefresh) }
    } else if (schemes.isEmpty()) {
        lc.item {
            EmptyState(
                message = emptyMessage,
                actionLabel = emptyActionLabel,
                onAction = onEmptyAction,
            )
        }
        // The footer still appears under the empty state when more pages exist, so the user can
        // page past an empty first result.
        if (more) {
            lc.item { LoadMoreFooter(isLoadingMore, more, err, onLoadMore) }
        }
    } else {
        // Content types are "post", "notice", or "scheme" for any other value, including null. A
        // click passes detailPath when present, else id. Compact slots apply only when the flag is
        // set and the type is blank, null or "scheme" in any case. For example, "Scheme" gets them
        // but "post" does not.
        lc.itemsIndexed(
            items = schemes,
            key = { index, scheme -> stableContentItemKey(listStateKey, index, scheme) },
            contentType = { _, scheme ->
                when (scheme.contentType) {
                    "post" -> "post"
                    "notice" -> "notice"
                    else -> "scheme"
                }
            },
        ) { _, scheme ->
            SchemeCardItem(
                scheme = scheme,
                onClick = { onSchemeClick(scheme.detailPath ?: scheme.id) },
                onAuthorClick = { onAuthorClick(scheme.authorId) },
                compactPostSlots = compactRecommendationSlots && scheme.contentType.let { type ->
                    type.isNullOrBlank() || type.equals("scheme", ignoreCase = true)
                },
            )
        }
        // The footer always follows the cards and receives hasMore and the error so it can show
        // more or retry.
        lc.item { LoadMoreFooter(isLoadingMore, more, err, onLoadMore) }
    }
}
