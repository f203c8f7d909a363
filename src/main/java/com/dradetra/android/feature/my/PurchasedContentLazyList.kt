/*
 * Fills a LazyColumn with the purchased-content page: a header with back and refresh, a summary
 * card when one exists, filter tabs, then either one card per purchased item or a single
 * empty-result card.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyListScope
import com.dradetra.shared.dto.MobilePurchasedResultsDto

internal class PurchasedContentLazyList(
    private val results: MobilePurchasedResultsDto,
    private val onBack: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onSchemeClick: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) = with(lazyColumn) {
        item { PageHeader("解锁方案", onBack, onRefresh) }
        // The summary row is added only when summary is non-null, so every later row's position
        // shifts by one.
        results.summary?.let { summary -> item { PurchasedSummaryCard(summary) } }
        item { PurchasedContentFilterTabs() }
        if (results.items.isEmpty()) {
            item { PurchasedEmptyResultCard() }
        } else {
            // Rows are built by count and indexed lookup, so each row reads results.items at that
            // index.
            items(results.items.size) { index ->
                PurchasedItemCard(results.items[index], onSchemeClick)
            }
        }
    }
}
