/*
 * Fills a lazy column for an asset ledger screen from a load state, so it can be passed wherever a
 * LazyListScope builder lambda is expected. A page header always comes first, and its action
 * depends on the ledger kind. The rest follows the state: a skeleton while idle or loading, a
 * state card on error, or a balance card then rows on success. The kind picks texts and the header
 * action, while the model subtype picks the row mapping, so the two are not checked against each
 * other.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.unit.dp
import com.dradetra.android.app.AssetLedgerUiModel
import com.dradetra.android.app.LoadState
import com.dradetra.android.ui.components.SkeletonBlock

internal class AssetLedgerLazyListContent(
    private val state: LoadState<AssetLedgerUiModel>,
    private val title: String,
    private val onBack: () -> Unit,
    private val kind: AssetLedgerKind,
    private val onRecharge: (() -> Unit)?,
    private val onRefresh: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope): Unit = with(lazyColumn) {
        item {
            // The recharge action appears only for Bean with a non-null onRecharge; Diamond, or
            // Bean without a callback, shows refresh instead.
            PageHeader(
                title = title,
                onBack = onBack,
                actionLabel = if (kind == AssetLedgerKind.Bean && onRecharge != null) "充值" else "刷新",
                onAction = if (kind == AssetLedgerKind.Bean && onRecharge != null) onRecharge else onRefresh,
            )
        }
        when (state) {
            // Idle and Loading share one placeholder, so nothing marks a load that has not started
            // yet.
            LoadState.Idle, LoadState.Loading -> item {
                SkeletonBlock(height = 420.dp, radius = 8.dp)
            }
            is LoadState.Error -> item {
                // Errors mentioning login ask the user to sign in instead of offering a reload
                val login = state.message.contains("登录")
                LedgerStateCard(
                    title = if (login) "登录后查看明细" else "暂时打不开明细",
                    description = if (login) {
                        if (kind == AssetLedgerKind.Bean) "红豆充值、解锁消费和返还记录会集中显示在这里。" else "创作收益、分享收益和提现记录会在这里更新。"
                    } else {
                        "网络或服务短暂异常，请稍后刷新再看。"
                    },
                    actionLabel = if (login) null else "重新加载 >",
                    onAction = if (login) null else onRefresh,
                )
            }
            is LoadState.Success -> {
                val model = state.value
                item { BalanceCard(kind = kind, balance = model.balance) }
                // The when covers both model subtypes, so every success yields a row list.
                val items = when (model) {
                    is AssetLedgerUiModel.RedBean -> model.items.map { item -> beanRow(item) }
                    is AssetLedgerUiModel.RedDiamond -> model.items.map { item -> diamondRow(item) }
                }
                // An empty list shows one card with no action, after the balance card.
                if (items.isEmpty()) {
                    item {
                        LedgerStateCard(
                            title = "还没有明细",
                            description = if (kind == AssetLedgerKind.Bean) {
                                "产生充值、解锁消费或返还后，会在这里生成记录。"
                            } else {
                                "产生创作收益、分享收益或提现记录后，会在这里生成记录。"
                            },
                        )
                    }
                } else {
                    // Each mapped row becomes its own lazy item.
                    items(items) { row -> LedgerRow(row) }
                }
            }
        }
    }
}
