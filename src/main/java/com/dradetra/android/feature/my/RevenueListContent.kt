/*
 * Fills a lazy list with the rows of the revenue screen, chosen from one load state. The header
 * row always comes first and the team entry row always comes last. Between them, a loading or
 * error card shows until the page loads, then the balance summary, recent commissions and the
 * red-diamond ledger. Every button only forwards to a callback given to the constructor.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.RevenuePageUiModel

/**
 * Used as the content lambda of a lazy column, so each recomposition with a new state rebuilds the
 * whole row list through invoke.
 */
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
            RevenueHeaderItem(onBack = onBack, onRefresh = onRefresh)
        }
        // Only a Success state adds more than one row here; Idle and Loading share the same
        // loading card.
        when (val ui = state) {
            is LoadState.Idle, LoadState.Loading -> lazyColumn.item { RevenueLoadingItem() }

            is LoadState.Error -> lazyColumn.item {
                RevenueErrorItem(
                    errorState = ui,
                    onRetry = onRefresh,
                )
            }

            is LoadState.Success -> {
                val data = ui.value
                lazyColumn.item { RevenueSummaryItem(data, onOpenLedger) }
                lazyColumn.item { RevenueSectionTitle("最近佣金", "创作与分销收益统一按记录展示") }
                val items = data.overview.recentCommissions
                if (items.isEmpty()) {
                    lazyColumn.item {
                        // The empty action turns into null through takeIf, so this card shows no
                        // action label.
                        InlineCard(
                            action = "",
                            body = "当前没有明细，邀请好友并保持有效提交后会在这里显示。",
                        )
                    }
                } else {
                    // Keying by id keeps each commission row tied to its record when the list
                    // changes; Compose lazy lists throw if two items share a key.
                    lazyColumn.items(
                        items = items,
                        key = { it.id },
                    ) { item ->
                        RevenueCommissionRow(item)
                    }
                }
                lazyColumn.item(content = RevenueScreenSingletons.recentTitle)
                // A failed ledger is checked before emptiness, so a failed load with no items
                // shows the sync notice, not the empty card.
                when {
                    // A failed ledger load keeps the overview and says so, rather than passing for
                    // an empty ledger.
                    data.ledgerLoadFailed -> lazyColumn.item {
                        RevenueStateCard("明细暂未同步", "红钻明细稍后会更新，可下拉刷新重试。")
                    }
                    data.ledgerItems.isEmpty() -> lazyColumn.item(content = RevenueScreenSingletons.emptyCard)
                    else -> lazyColumn.items(data.ledgerItems) { entry ->
                        Box(Modifier.padding(horizontal = 16.dp)) { LedgerRow(diamondRow(entry)) }
                    }
                }
            }
        }
        lazyColumn.item {
            RevenueTeamSection(
                state = state,
                onOpenTeam = onOpenTeam,
                onOpenWithdrawals = onOpenWithdrawals,
            )
        }
    }
}

@Composable
private fun RevenueHeaderItem(onBack: () -> Unit, onRefresh: () -> Unit) {
    PageHeader("收益中心", onBack, onRefresh)
}

@Composable
private fun RevenueLoadingItem() {
    RevenueStateCard("正在同步收益", "红钻账户和最近明细会自动更新。")
}

@Composable
private fun RevenueErrorItem(errorState: LoadState.Error, onRetry: () -> Unit) {
    // A blank error message falls back to a generic network notice, and retry calls the same
    // refresh as the header.
    RevenueStateCard("暂时打不开收益", errorState.message.ifBlank { "网络或服务短暂异常，请稍后刷新再看。" }, "重新加载 >", onRetry)
}

@Composable
private fun RevenueSummaryItem(data: RevenuePageUiModel, onOpenLedger: () -> Unit) {
    RevenueBalanceCard(data.overview, onOpenLedger)
}

/** A card with the body text and, when the action is not blank, the action label under it. */
@Composable
private fun InlineCard(action: String, body: String) {
    // The body goes in the first argument, and the second is left empty.
    RevenueStateCard(body, "", action.takeIf { it.isNotBlank() })
}

@Composable
private fun RevenueTeamSection(state: LoadState<RevenuePageUiModel>, onOpenTeam: () -> Unit, onOpenWithdrawals: () -> Unit) {
    // The referral count stays null until the state is Success, so the group is drawn without it
    // while loading or after an error.
    RevenueEntryGroup(
        activatedReferralCount = (state as? LoadState.Success)?.value?.overview?.referrals?.activatedReferralCount,
        onOpenTeam = onOpenTeam,
        onOpenWithdrawals = onOpenWithdrawals,
    )
}
