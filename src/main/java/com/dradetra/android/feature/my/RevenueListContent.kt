package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.RevenuePageUiModel

internal class RevenueListContent(
    private val state: LoadState<RevenuePageUiModel>,
    private val onBack: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onOpenLedger: () -> Unit,
    private val onOpenTeam: () -> Unit,
    private val onOpenWithdrawals: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            RevenueHeaderItem(onBack = onBack, onRefresh = onRefresh).invoke()
        }
        when (val ui = state) {
            is LoadState.Idle, LoadState.Loading -> lazyColumn.item { RevenueLoadingItem().invoke() }

            is LoadState.Error -> lazyColumn.item {
                RevenueErrorItem(
                    errorState = ui,
                    onRetry = onRefresh,
                ).invoke()
            }

            is LoadState.Success -> {
                val data = ui.value
                lazyColumn.item { RevenueSummaryItem(data).invoke(onOpenLedger) }
                lazyColumn.item { com.dradetra.android.app.RevenueSectionTitle("最近佣金") }
                val items = data.overview.recentCommissions
                // An empty list shows a placeholder card rather than leaving the section blank
                // under its title.
                if (items.isEmpty()) {
                    lazyColumn.item {
                        com.dradetra.android.app.InlineCard(
                            action = "",
                            body = "当前没有明细，邀请好友并保持有效提交后会在这里显示。",
                        )
                    }
                } else {
                    // Keys come from commission ids, so ids must be unique within
                    // recentCommissions, because a lazy list rejects a key used twice; stable keys
                    // also keep rows matched when the list reorders.
                    lazyColumn.items(
                        items = items,
                        key = { it.id },
                    ) { item ->
                        RecentCommissionItem(item).invoke()
                    }
                }
            }
        }
        // Rendered after every branch, so the team section shows during loading and error too and
        // receives the raw state to handle each case itself.
        lazyColumn.item {
            RevenueTeamSection(
                state = state,
                onOpenTeam = onOpenTeam,
                onOpenWithdrawals = onOpenWithdrawals,
            ).invoke()
        }
    }
}
