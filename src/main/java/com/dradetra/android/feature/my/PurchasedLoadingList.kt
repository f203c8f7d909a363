/*
 * Fills a LazyColumn with placeholder rows while purchases load: the header, one loading card and
 * skeleton cards.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyListScope

internal class PurchasedLoadingList(
    private val onBack: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) = with(lazyColumn) {
        // Refresh does nothing while the list is still loading.
        item { PageHeader("解锁方案", onBack) {} }
        item { PurchasedLoadingCard() }
        // The skeleton count is fixed at three, whatever the number of items that later arrive.
        items(
            count = 3,
            itemContent = { PurchasedSkeletonCard() },
        )
    }
}
