package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MyContentActionUiState
import com.dradetra.android.app.MyContentUiModel
import com.dradetra.shared.dto.SchemeCardDto
import kotlin.jvm.functions.Function1

/**
 * Builds the rows of the my-content list in order: an optional counts header, an optional message
 * banner, then loading placeholders, an error row, an empty state or one card per filtered item.
 */
private class MyContentListContent(
    private val counts: MyContentCounts,
    private val actionState: MyContentActionUiState,
    private val state: LoadState<MyContentUiModel>,
    private val contentItems: List<SchemeCardDto>,
    private val onPublishScheme: () -> Unit,
    private val onPublishPost: () -> Unit,
    private val onMessageShown: () -> Unit,
    private val onRefresh: () -> Unit,
    private val filterState: MutableState<MyContentFilter>,
    private val onViewContent: (SchemeCardDto) -> Unit,
    private val onEditPost: (String) -> Unit,
    private val onArchivePost: (String) -> Unit,
    private val onEditScheme: (String) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            // The header also shows when only reviewing is nonzero, so accounts with items under
            // review still see the publish buttons.
            if (counts.total > 0 || counts.reviewing > 0) {
                item {
                    MyContentCountsHeader(
                        counts = counts,
                        onPublishScheme = onPublishScheme,
                        onPublishPost = onPublishPost,
                    )
                }
            }
            // A null or blank message adds no banner row.
            actionState.message?.takeIf { it.isNotBlank() }?.let { message ->
                item {
                    MyContentMessageBanner(
                        message = message,
                        onDismiss = onMessageShown,
                    )
                }
            }
            when (state) {
                // Idle is treated like Loading, so the list shows three placeholder cards before
                // the first load completes.
                LoadState.Idle,
                LoadState.Loading,
                -> items(3) {
                    MyContentSkeletonCard()
                }

                is LoadState.Error -> item {
                    MyContentInlineError(
                        error = state,
                        onRetry = onRefresh,
                    )
                }

                is LoadState.Success -> {
                    // Rows come from contentItems, not from the Success value, and the filter is
                    // read on every invocation.
                    val filteredItems = contentItems.filterBy(filterState.value)
                    if (filteredItems.isEmpty()) {
                        // The empty state depends on the active filter and still offers both
                        // publish actions.
                        val emptyState = emptyStateFor(filterState.value)
                        item {
                            MyContentEmptyState(
                                emptyState = emptyState,
                                onPublishScheme = onPublishScheme,
                                onPublishPost = onPublishPost,
                            )
                        }
                    } else {
                        // Items are keyed by their id so that rows keep their state across filter changes
                        items(
                            filteredItems,
                            key = { it.id },
                        ) { item ->
                            MyContentCard(
                                item = item,
                                actionState = actionState,
                                onViewContent = { onViewContent(item) },
                                onEditPost = { onEditPost(item.id) },
                                onArchivePost = { onArchivePost(item.id) },
                                onEditScheme = { onEditScheme(item.id) },
                            )
                        }
                    }
                }
            }
        }
    }
}
