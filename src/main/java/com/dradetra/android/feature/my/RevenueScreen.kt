/*
 * Renders a revenue page as a pull-to-refresh lazy list, along with the cards and rows that list
 * is built from. RevenueScreen asks for data through onRefresh whenever the state is Idle, and it
 * shows the refresh indicator while the state is Loading. The list items come from
 * RevenueListContent, which gets the same state and navigation callbacks. The card composables
 * only display data and forward taps to those callbacks. Commission rows turn raw role, event and
 * status codes into display text with commissionCopy, and they shorten timestamps with
 * formatRevenueTime.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradetra.android.app.LoadState
import com.dradetra.android.app.RevenuePageUiModel
import com.dradetra.android.ui.components.HlmCard
import com.dradetra.android.ui.icons.DradetraLineIcon
import com.dradetra.android.ui.icons.DradetraLineIconKind
import com.dradetra.android.ui.icons.RedDiamondIcon
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.RefreshViewport
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.android.ui.utils.rememberRefreshableLazyListState
import com.dradetra.shared.dto.RevenueCommissionDto
import com.dradetra.shared.dto.RevenueOverviewDto

@Composable
fun RevenueScreen(
    contentPadding: PaddingValues,
    state: LoadState<RevenuePageUiModel>,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onOpenLedger: () -> Unit,
    onOpenTeam: () -> Unit,
    onOpenWithdrawals: () -> Unit,
) {
    // The same listState is handed to the LazyColumn and read by canRefresh, so the pull gesture
    // is gated on the scroll position of the list it wraps.
    val listState = rememberRefreshableLazyListState("revenue-center")
    // The effect is keyed on state, so it restarts on every state change, but it only calls
    // onRefresh for Idle. Loading or loaded states therefore never start a second request, while
    // any later return to Idle starts a new one.
    LaunchedEffect(state) { if (state is LoadState.Idle) onRefresh() }
    // The indicator is tied to Loading alone, so any other state hides the spinner.
    RefreshViewport(
        isRefreshing = state is LoadState.Loading,
        onRefresh = onRefresh,
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
        // True only while the list is scrolled to the very top.
        canRefresh = { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 },
    ) {
        // Only the top and bottom of contentPadding are applied, and the bottom gets an extra
        // 16dp. Start and end insets are dropped here, and each card adds its own 16dp horizontal
        // padding instead.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(
                top = contentPadding.calculateTopPadding(),
                bottom = contentPadding.calculateBottomPadding() + 16.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = RevenueListContent(
                state = state,
                onBack = onBack,
                onRefresh = onRefresh,
                onOpenLedger = onOpenLedger,
                onOpenTeam = onOpenTeam,
                onOpenWithdrawals = onOpenWithdrawals,
            ),
        )
    }
}

@Composable
internal fun RevenueBalanceCard(overview: RevenueOverviewDto, onOpenLedger: () -> Unit) {
    // Every amount shown below is read from this one balance object.
    val balance = overview.balance
    HlmCard(Modifier.fillMaxWidth().padding(horizontal = 16.dp), 0f) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("可用红钻", color = DradeTraColors.neutral, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                Text(
                    "红钻账本 >",
                    color = DradeTraColors.brand,
                    modifier = Modifier.debounceClickable(onClick = onOpenLedger),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                // Negative available amounts are shown as 0, so -5 renders as "0"; the metrics
                // below use the same clamp.
                Text(
                    text = balance.availableAmount.coerceAtLeast(0).toString(),
                    color = DradeTraColors.neutralStrong,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                )
                RedDiamondIcon(iconSize = 20.dp)
            }
            // Each metric has weight 1f, so the three columns split the row width into equal
            // thirds whatever their text length.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
                RevenueMetric("冻结中", balance.frozenAmount, Modifier.weight(1f))
                RevenueMetric("提现中", balance.withdrawingAmount, Modifier.weight(1f))
                RevenueMetric("累计收益", balance.lifetimeEarnedAmount, Modifier.weight(1f))
            }
        }
    }
}

/**
 * Label above value. The value is clamped to zero before display, so a negative frozen or
 * withdrawing amount reads as 0.
 */
@Composable
private fun RevenueMetric(label: String, value: Int, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(3.dp)) {
        Text(label, color = DradeTraColors.neutralSoft, fontSize = 11.sp)
        Text(value.coerceAtLeast(0).toString(), color = DradeTraColors.neutralStrong, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Section heading with a smaller secondary line, indented to match the 16dp card inset.
 */
@Composable
internal fun RevenueSectionTitle(title: String, description: String) {
    Column(
        modifier = Modifier.padding(start = 16.dp, top = 5.dp, end = 16.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        Text(title, color = DradeTraColors.neutralStrong, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text(description, color = DradeTraColors.neutralSoft, fontSize = 12.sp)
    }
}

/**
 * One card per commission record: title and status/time on the left, signed amount on the right.
 * Both text lines are capped at one line with an ellipsis, so long titles never push the amount
 * out of the row.
 */
@Composable
internal fun RevenueCommissionRow(item: RevenueCommissionDto) {
    val copy = commissionCopy(item)
    HlmCard(Modifier.fillMaxWidth().padding(horizontal = 16.dp), 0f) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(
                    copy.title,
                    color = DradeTraColors.neutralStrong,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Joins the mapped status text and the shortened creation time with a middle dot.
                Text(
                    "${copy.status} · ${formatRevenueTime(item.createdAt)}",
                    color = DradeTraColors.neutralSoft,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Zero and positive amounts get an explicit "+" and the warning colour. Negatives
            // already carry "-" from toString, so 12 shows "+12", 0 shows "+0" and -3 shows "-3"
            // in the neutral colour.
            Text(
                "${if (item.redDiamondAmount >= 0) "+" else ""}${item.redDiamondAmount}",
                color = if (item.redDiamondAmount >= 0) DradeTraColors.warning else DradeTraColors.neutral,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * A null activatedReferralCount switches the first row to a fixed description instead of a count.
 * A non-null count is clamped at zero, so -2 shows as 0.
 */
@Composable
internal fun RevenueEntryGroup(
    activatedReferralCount: Int?,
    onOpenTeam: () -> Unit,
    onOpenWithdrawals: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(start = 16.dp, top = 5.dp, end = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("经营入口", color = DradeTraColors.neutralStrong, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        HlmCard(Modifier.fillMaxWidth(), 0f) {
            Column(modifier = Modifier.fillMaxWidth()) {
                RevenueEntryRow(
                    "推客中心",
                    activatedReferralCount?.let { "${it.coerceAtLeast(0)} 个有效推荐" } ?: "分享邀请与成员管理",
                    onOpenTeam,
                )
                // A 1dp divider inset 16dp on each side, drawn between the two entry rows.
                Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).height(1.dp).background(DradeTraColors.borderSubtle))
                RevenueEntryRow("提现管理", "实名、收款方式与提现记录", onOpenWithdrawals)
            }
        }
    }
}

@Composable
private fun RevenueEntryRow(title: String, description: String, onClick: () -> Unit) {
    // debounceClickable comes before padding, so the whole padded row, not just its text, responds
    // to taps.
    Row(
        modifier = Modifier.fillMaxWidth().debounceClickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(title, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Text(
                description,
                color = DradeTraColors.neutralSoft,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        DradetraLineIcon(DradetraLineIconKind.ChevronRight, DradeTraColors.neutralSoft, iconSize = 17.dp)
    }
}

/**
 * Generic message card. The action link appears only when both actionLabel and onAction are
 * non-null; if either is missing, only title and description are shown.
 */
@Composable
internal fun RevenueStateCard(
    title: String,
    description: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    HlmCard(Modifier.fillMaxWidth().padding(horizontal = 16.dp), 0f) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            Text(title, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(description, color = DradeTraColors.neutralSoft, fontSize = 13.sp, lineHeight = 19.sp)
            if (actionLabel != null && onAction != null) {
                Text(
                    actionLabel,
                    color = DradeTraColors.brand,
                    modifier = Modifier.debounceClickable(onClick = onAction),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * The when branches are tested top to bottom, so beneficiaryRole always wins over sourceEventType.
 * A record with role "creator" and event "ad_reward" gets the creator title. Matching is exact and
 * case-sensitive; any other role or event value falls through to the generic title. talent_scout
 * and bole share one title, as do team_leader and site_owner.
 */
private fun commissionCopy(item: RevenueCommissionDto): RevenueCommissionCopy {
    val title = when {
        item.beneficiaryRole == "team_leader" -> "团队固定分成"
        item.beneficiaryRole == "talent_scout" -> "伯乐奖"
        item.beneficiaryRole == "referrer" -> "直推佣金"
        item.beneficiaryRole == "company_promoter" -> "公司推广员收益"
        item.beneficiaryRole == "bole" -> "伯乐奖"
        item.beneficiaryRole == "site_owner" -> "团队固定分成"
        item.beneficiaryRole == "creator" -> "创作收入"
        item.sourceEventType == "cps_conversion" -> "CPS 收益"
        item.sourceEventType == "expert_tip" -> "专家赞赏"
        item.sourceEventType == "ad_reward" -> "广告收益"
        else -> "红钻收益"
    }
    // Several codes share a label: pending and eligible map to one text, available and released to
    // another. Unknown or differently cased codes get the generic fallback.
    val status = when (item.status) {
        "pending" -> "待释放"
        "frozen" -> "已冻结"
        "eligible" -> "待释放"
        "available" -> "已入账"
        "released" -> "已入账"
        "revoked" -> "已冲正"
        else -> "收益记录"
    }
    return RevenueCommissionCopy(title = title, status = status)
}

/**
 * Trims, keeps at most 16 characters, then swaps "T" for a space. An ISO form like
 * "yyyy-MM-ddTHH:mm:ss.SSSZ" becomes "yyyy-MM-dd HH:mm", dropping seconds and zone. Shorter
 * strings pass through whole, and blank input yields "".
 */
private fun formatRevenueTime(value: String): String =
    value.trim().take(16).replace("T", " ")

/**
 * Each lambda is created once and then kept on this object, so every use hands Compose the same
 * instance.
 */
internal object RevenueScreenSingletons {
    // recentTitle and lambda_2 only re-expose lambdas defined elsewhere under these names, so
    // callers reach all list-item lambdas through this one object.
    internal val recentTitle: @Composable LazyItemScope.() -> Unit = RevenueRecentTitleLambda
    internal val lambda_2: @Composable LazyItemScope.() -> Unit = RevenueSyncingCardLambda

    // List item shown when there are no revenue records yet.
    internal val emptyCard: @Composable LazyItemScope.() -> Unit = {
        RevenueStateCard(
            "\u6682\u65e0\u6536\u76ca\u660e\u7ec6",
            "\u4ea7\u751f\u521b\u4f5c\u6536\u5165\u6216\u5206\u4eab\u5206\u4f63\u540e\uff0c\u4f1a\u5728\u8fd9\u91cc\u751f\u6210\u8bb0\u5f55\u3002",
        )
    }
}
