/*
 * Renders a pull-to-refresh ledger page for either the bean or the diamond balance, picked by kind
 * from two load states the caller supplies. The screen reads one state and maps its DTO items to
 * LedgerRowUi through beanRow or diamondRow. It lays out a header, a balance card, and then either
 * rows or a status card in one LazyColumn. Pulling to refresh and the retry button both call the
 * same onRefresh callback. The header's right-hand action becomes recharge only when a recharge
 * callback is passed.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradetra.android.app.AssetLedgerUiModel
import com.dradetra.android.app.LoadState
import com.dradetra.android.ui.icons.RedBeanIcon
import com.dradetra.android.ui.icons.RedDiamondIcon
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.android.ui.utils.RefreshViewport
import com.dradetra.android.ui.utils.rememberRefreshableLazyListState
import com.dradetra.shared.dto.RedBeanLedgerItemDto
import com.dradetra.shared.dto.RedDiamondLedgerItemDto

@Composable
fun AssetLedgerScreen(
    contentPadding: PaddingValues,
    kind: AssetLedgerKind,
    beanState: LoadState<AssetLedgerUiModel.RedBean>,
    diamondState: LoadState<AssetLedgerUiModel.RedDiamond>,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onRecharge: (() -> Unit)? = null,
) {
    // Only the state that matches kind is read. The other state is ignored, so a loading or failed
    // diamond state has no effect on the bean page.
    val state = if (kind == AssetLedgerKind.Bean) beanState else diamondState
    val title = if (kind == AssetLedgerKind.Bean) {
        "可用余额明细"
    } else {
        "收益红钻明细"
    }
    // The key includes kind.name, so each ledger kind gets its own key, such as asset-ledger-Bean
    // or asset-ledger-Diamond.
    val listState = rememberRefreshableLazyListState("asset-ledger-${kind.name}")

    // The spinner follows the Loading state. canRefresh allows the pull gesture only when the
    // first item is visible with zero scroll offset, so a pull from mid-list scrolls the list
    // instead.
    RefreshViewport(
        isRefreshing = state is LoadState.Loading,
        onRefresh = onRefresh,
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.Surface),
        canRefresh = {
            listState.firstVisibleItemIndex == 0 &&
                listState.firstVisibleItemScrollOffset == 0
        },
    ) {
        // The vertical content padding adds 16dp to the caller's top and bottom insets. The
        // horizontal inset is applied as a modifier instead.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(DradeTraColors.Surface)
                .padding(horizontal = 16.dp),
            state = listState,
            contentPadding = PaddingValues(
                top = contentPadding.calculateTopPadding() + 16.dp,
                bottom = contentPadding.calculateBottomPadding() + 16.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The header is always the first item, whatever the load state, so back and the action
            // stay reachable during loading and after a failure.
            item {
                PageHeader(
                    title = title,
                    onBack = onBack,
                    onAction = onRecharge ?: onRefresh,
                    actionLabel = if (onRecharge != null) "充值" else "刷新",
                )
            }
            // Success shows the balance and rows. Idle and Loading share one loading card. Any
            // other LoadState falls through to the failure card, whose retry calls onRefresh.
            when (state) {
                is LoadState.Success -> {
                    val model = state.value
                    // Both the balance and the rows branch on the model's variant rather than on
                    // kind. The when is exhaustive over the two AssetLedgerUiModel cases.
                    val balance = when (model) {
                        is AssetLedgerUiModel.RedBean -> model.balance
                        is AssetLedgerUiModel.RedDiamond -> model.balance
                    }
                    val rows = when (model) {
                        is AssetLedgerUiModel.RedBean -> model.items.map(::beanRow)
                        is AssetLedgerUiModel.RedDiamond -> model.items.map(::diamondRow)
                    }
                    item { BalanceCard(kind, balance) }
                    // An empty item list yields a single placeholder card, so the page never shows
                    // just the header and balance.
                    if (rows.isEmpty()) {
                        item { LedgerStateCard(title = "暂无明细", description = "还没有任何记录") }
                    } else {
                        items(rows) { row -> LedgerRow(row) }
                    }
                }
                LoadState.Idle, is LoadState.Loading -> item {
                    LedgerStateCard(title = "加载中", description = "正在获取明细")
                }
                else -> item {
                    LedgerStateCard(
                        title = "加载失败",
                        description = "请稍后重试",
                        actionLabel = "重试",
                        onAction = onRefresh,
                    )
                }
            }
        }
    }
}

@Composable
internal fun PageHeader(title: String, onBack: () -> Unit, onAction: () -> Unit, actionLabel: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Fixed 56dp boxes on both sides, together with the weighted middle text, keep the title
        // centred whatever the lengths of the two labels.
        Box(modifier = Modifier.width(56.dp), contentAlignment = Alignment.CenterStart) {
            Text(
                text = "返回",
                modifier = Modifier.debounceClickable(onClick = onBack),
                color = DradeTraColors.Neutral,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = DradeTraColors.NeutralStrong,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Box(modifier = Modifier.width(56.dp), contentAlignment = Alignment.CenterEnd) {
            Text(
                text = actionLabel,
                modifier = Modifier.debounceClickable(onClick = onAction),
                color = DradeTraColors.Brand,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
internal fun BalanceCard(kind: AssetLedgerKind, balance: Int) {
    // Beans use the Hit colour and diamonds use Warning. The row mappers below use the same
    // pairing for income amounts.
    val color = if (kind == AssetLedgerKind.Bean) DradeTraColors.Hit else DradeTraColors.Warning
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.SurfaceCard, RoundedCornerShape(24.dp))
            .border(1.dp, DradeTraColors.BorderSubtle, RoundedCornerShape(24.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Text(
            text = if (kind == AssetLedgerKind.Bean) "当前可用余额" else "当前收益红钻",
            color = DradeTraColors.Neutral,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Negative balances are shown as zero. For example, a balance of -5 displays as "0".
            Text(
                text = balance.coerceAtLeast(0).toString(),
                color = color,
                fontSize = 32.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            // The icon follows kind, not the model variant.
            if (kind == AssetLedgerKind.Bean) RedBeanIcon(20.dp) else RedDiamondIcon(20.dp)
        }
    }
}

@Composable
internal fun LedgerRow(ui: LedgerRowUi) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.SurfaceCard, RoundedCornerShape(16.dp))
            .border(1.dp, DradeTraColors.BorderSubtle, RoundedCornerShape(16.dp))
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted column takes all the leftover width. This pushes the amount text to the end
        // edge, even when the title is long.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(text = ui.title, color = DradeTraColors.NeutralStrong, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(text = ui.time, color = DradeTraColors.NeutralSoft, fontSize = 12.sp)
        }
        Text(text = ui.amount, color = ui.color, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
    }
}

@Composable
internal fun LedgerStateCard(
    title: String,
    description: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.SurfaceCard, RoundedCornerShape(30.dp))
            .border(1.dp, DradeTraColors.BorderSubtle, RoundedCornerShape(30.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Text(text = title, color = DradeTraColors.NeutralStrong, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
        Text(text = description, color = DradeTraColors.NeutralSoft, fontSize = 13.sp, lineHeight = 19.sp)
        // The button appears only when both the label and the callback are given. Passing only one
        // of them shows no action.
        if (actionLabel != null && onAction != null) {
            Text(
                text = actionLabel,
                modifier = Modifier.debounceClickable(onClick = onAction),
                color = DradeTraColors.Brand,
                fontSize = 13.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}

/**
 * A delta of zero or more counts as income, so 0 renders as "+0" in the Hit colour. Negative
 * deltas carry their own minus sign from toString; for example, -30 renders as "-30" in Neutral.
 */
internal fun beanRow(item: RedBeanLedgerItemDto): LedgerRowUi {
    val isIncome = item.amountDelta >= 0
    // Any entryType not listed, including unknown future values, falls back to the generic "明细"
    // label instead of failing.
    val title = when (item.entryType) {
        "no_hit_refund" -> "未中返还"
        "unlock_consume" -> "解锁消费"
        "creator_income" -> "内容收入"
        "alipay_recharge" -> "支付宝充值"
        else -> "明细"
    }
    return LedgerRowUi(
        title = title,
        amount = "${if (isIncome) "+" else ""}${item.amountDelta}",
        time = item.createdAt.take(16).replace("T", " "),
        color = if (isIncome) DradeTraColors.Hit else DradeTraColors.Neutral,
    )
}

/**
 * Follows the same sign, amount and time rules as beanRow. It differs only in the diamond entry
 * types and in using the Warning colour for income.
 */
internal fun diamondRow(item: RedDiamondLedgerItemDto): LedgerRowUi {
    val isIncome = item.amountDelta >= 0
    // Unrecognised diamond entry types fall back to the same generic label that bean rows use.
    val title = when (item.entryType) {
        "commission_available" -> "收益到账"
        "withdraw_freeze" -> "提现处理中"
        "withdraw_paid" -> "提现完成"
        else -> "明细"
    }
    return LedgerRowUi(
        title = title,
        amount = "${if (isIncome) "+" else ""}${item.amountDelta}",
        time = item.createdAt.take(16).replace("T", " "),
        color = if (isIncome) DradeTraColors.Warning else DradeTraColors.Neutral,
    )
}
