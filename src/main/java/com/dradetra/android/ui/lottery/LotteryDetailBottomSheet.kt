/*
 * Shows a draw in a bottom sheet that flips between a detail view and an issue history. All sheet
 * state lives in remembered holders keyed to the opened draw. The caller supplies the opened
 * draw's detail state; for any other draw picked from the history, loadDetail fetches the detail
 * into a snapshot map keyed by lotteryDetailKey. loadHistory fetches pages of 20, replacing the
 * list for the first page and appending later ones. The remaining composables render the header,
 * summary, tables and links, and every table row is built by TableRow.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.app.AppRuntime
import com.dradetra.android.data.DrawResult
import com.dradetra.android.data.toDrawResult
import com.dradetra.android.ui.components.HlmBottomSheet
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.shared.dto.LotteryDetailDto
import com.dradetra.shared.dto.LotteryPrizeTierDto
import com.dradetra.shared.dto.LotteryType
import com.dradetra.shared.dto.LotteryWinnerDistributionDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Detail sheet of a draw, with its history behind the top bar link. The opened draw's detail comes
 * from the caller (detailState, onRetry); a draw picked from the history loads its own here.
 */
@Composable
fun LotteryDetailBottomSheet(
    draw: DrawResult,
    schedule: String,
    detailState: LotteryDetailUiState,
    onDismiss: () -> Unit,
    onRetry: () -> Unit,
) {
    // This scope lives as long as the sheet, so requests launched from either view keep running
    // when the view switches.
    val coroutineScope = rememberCoroutineScope()
    // All four holders are keyed to draw, so opening the sheet for a different draw drops the
    // selected draw, the view, the loaded details and the history.
    val selectedDraw = remember(draw) { mutableStateOf<DrawResult?>(draw) }
    val selectedView = remember(draw) { mutableStateOf("detail") }
    val detailStates = remember(draw) { mutableStateMapOf<String, LotteryDetailUiState>() }
    val historyState = remember(draw) { mutableStateOf(LotteryHistoryState()) }
    val currentDraw = selectedDraw.value ?: draw
    val initialKey = draw.lotteryDetailKey()
    val selectedKey = currentDraw.lotteryDetailKey()
    // Keys are compared, not objects: a history entry with the same key as the opened draw shows
    // the caller's detailState instead of triggering a second load.
    val currentDetailState = if (selectedKey == initialKey) {
        detailState
    } else {
        // A key with no entry yet reads as Idle, which DetailContent shows as the loading row.
        detailStates[selectedKey] ?: LotteryDetailUiState.Idle
    }
    HlmBottomSheet(onDismiss = onDismiss) {
        // Any value other than "history" shows the detail view.
        if (selectedView.value == "history") {
            HistoryContent(
                draw = draw,
                historyState = historyState,
                coroutineScope = coroutineScope,
                onBackToDetail = LotteryDetailOpenDraw(draw, selectedDraw, selectedView),
                onOpenDraw = LotteryDetailSelectHistory(selectedDraw, selectedView, detailStates, coroutineScope),
            )
        } else {
            DetailContent(
                draw = currentDraw,
                schedule = schedule,
                detailState = currentDetailState,
                onRetry = LotteryDetailRetry(selectedKey, initialKey, onRetry, selectedDraw, detailStates, coroutineScope),
                onHistoryClick = LotteryDetailShowHistory(selectedView),
            )
        }
    }
}

@Composable
private fun DetailContent(
    draw: DrawResult,
    schedule: String,
    detailState: LotteryDetailUiState,
    onRetry: () -> Unit,
    onHistoryClick: () -> Unit,
) {
    // detail is set only for Success; Idle, Loading and Error all take the first branch below.
    val detail = (detailState as? LotteryDetailUiState.Success)?.detail
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { DetailTopBarItem(draw, onHistoryClick) }
        item { DetailHeaderItem(detailState, draw, schedule) }
        if (detail == null) {
            item {
                if (detailState is LotteryDetailUiState.Error) {
                    EmptyDetailBlock(message = detailState.message, onRetry = onRetry)
                } else {
                    InlineLoadingRow(label = "正在加载中奖详情")
                }
            }
            item { ActionZoneItem(onHistoryClick) }
        } else {
            item {
                // Text fields take priority, and numbers fall back through amountText, so a null
                // amount shows "--". The prize pool has no text field.
                SummaryStripItem(
                    detail.salesAmountText ?: detail.salesAmount.amountText(),
                    detail.jackpotAmountText ?: detail.jackpotAmount.amountText(),
                    detail.prizePoolAmount.amountText(),
                    detail,
                )
            }
            // The first non-empty list of the three is used. With no prizeTiers but six
            // prizeLevels, six rows show; if all three are empty, the tier section is left out.
            val tiers = detail.prizeTiers.ifEmpty { detail.prizeLevels }.ifEmpty { detail.prizeRows }
            if (tiers.isNotEmpty()) {
                item(content = LotteryDetailSheetSingletons.lambda_1)
                item(content = LotteryDetailSheetSingletons.lambda_2)
                items(tiers.size, contentType = PrizeTierContentType(NullContentType, tiers)) { PrizeTierItem(tiers, it) }
            }
            // Falls back to the first-prize regions; orEmpty turns a missing
            // firstPrizeDistribution into no rows.
            val winners = detail.winnerDistribution.ifEmpty { detail.firstPrizeDistribution?.regions.orEmpty() }
            if (winners.isNotEmpty()) {
                item(content = LotteryDetailSheetSingletons.lambda_3)
                items(winners.size, contentType = WinnerContentType(WinnerNullContentType, winners)) {
                    WinnerDistributionItem(winners, it)
                }
                // The totals line shows only inside the winners section, and only when
                // totalWinners is given.
                detail.firstPrizeDistribution?.totalWinners?.let { summary ->
                    item { DistributionSummaryItem(summary) }
                }
            }
            item { DetailActionZoneItem(detail, onHistoryClick) }
        }
        item(content = LotteryDetailSheetSingletons.lambda_4)
    }
}

@Composable
private fun HistoryContent(
    draw: DrawResult,
    historyState: MutableState<LotteryHistoryState>,
    coroutineScope: CoroutineScope,
    onBackToDetail: () -> Unit,
    onOpenDraw: (DrawResult) -> Unit,
) {
    // The first page loads once per sheet; later pages come from the load-more row.
    LaunchedEffect(draw) {
        // The empty-list guard matters because this effect runs again each time the history view
        // re-enters composition. A list already loaded is kept, while an empty one, as after a
        // failed first load, is fetched again. The parent scope is used, so the request outlives
        // this view.
        if (historyState.value.items.isEmpty()) loadHistory(coroutineScope, historyState, draw, null)
    }
    val history = historyState.value
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { HistoryTopBarItem(draw, onBackToDetail) }
        // Loading, error and empty states replace the list only while it has no items. Once items
        // exist, a running load adds a trailing row; otherwise a load-more row appears while
        // hasMore is true. An error is not shown in that case.
        if (history.isLoading && history.items.isEmpty()) {
            item(content = LotteryDetailSheetSingletons.lambda_5)
        } else if (history.error != null && history.items.isEmpty()) {
            item(content = LotteryDetailSheetSingletons.lambda_6)
        } else if (history.items.isEmpty()) {
            item(content = LotteryDetailSheetSingletons.lambda_7)
        } else {
            val content = HistoryItemsContent(history.items, onOpenDraw)
            items(history.items.size, contentType = HistoryItemContentType(HistoryNullContentType, history.items)) {
                content(this, it)
            }
            if (history.isLoading) {
                item(content = LotteryDetailSheetSingletons.lambda_8)
            } else if (history.hasMore) {
                // This row appears only when no load is running, so a second request cannot start
                // from it mid-load.
                item { HistoryLoadMore(LotteryDetailLoadMore(historyState, coroutineScope, draw))(this) }
            }
        }
        item(content = LotteryDetailSheetSingletons.lambda_9)
    }
}

/**
 * Null shows "--"; any other value shows its plain digits, such as 1234567, with no grouping or
 * unit.
 */
private fun Long?.amountText(): String = this?.toString() ?: "--"

/** GET /api/lottery/detail for the draw's type and issue. */
suspend fun fetchLotteryDetail(draw: DrawResult): Result<LotteryDetailDto> {
    // An unknown type string fails at once, with the raw value in the exception and before any
    // network call.
    val type = LotteryType.fromApiValue(draw.lotteryType)
        ?: return Result.failure(IllegalArgumentException(draw.lotteryType))
    return AppRuntime.apiClient.getLotteryDetail(type, draw.issue)
}

/** Loads a draw's detail into detailStates under its detail key. */
internal fun loadDetail(
    detailStates: SnapshotStateMap<String, LotteryDetailUiState>,
    coroutineScope: CoroutineScope,
    draw: DrawResult,
) {
    // The key is taken once, so the result lands in the same entry that was set to Loading.
    val key = draw.lotteryDetailKey()
    // Set before the launch, so the sheet shows the loading row right away.
    detailStates[key] = LotteryDetailUiState.Loading
    coroutineScope.launch {
        // Every failure becomes Error with an empty message; the cause is not kept.
        detailStates[key] = fetchLotteryDetail(draw).fold(
            onSuccess = { LotteryDetailUiState.Success(it) },
            onFailure = { LotteryDetailUiState.Error("") },
        )
    }
}

/**
 * GET /api/lottery/history for the draw's type. since = null loads the first page in place of the
 * list; a since from the last page appends the next one.
 */
internal fun loadHistory(
    coroutineScope: CoroutineScope,
    historyState: MutableState<LotteryHistoryState>,
    draw: DrawResult,
    since: String?,
) {
    // Items are kept while loading, so a load-more leaves the current list on screen with a
    // trailing loading row.
    historyState.value = historyState.value.copy(isLoading = true, error = null)
    coroutineScope.launch {
        // On failure only isLoading and error change: a null message is stored as an empty string,
        // and items, hasMore and nextSince stay as they were.
        AppRuntime.apiClient.getLotteryHistory(
            lotteryType = LotteryType.fromApiValue(draw.lotteryType),
            limit = 20,
            since = since,
        ).onSuccess { page ->
            val current = historyState.value
            // current is read after the request, so the update builds on the latest value. With
            // since == null the list is replaced, so a first page of 20 gives 20 items; a later
            // page of 20 is appended to give 40.
            historyState.value = current.copy(
                items = (if (since == null) emptyList() else current.items) + page.items.map { it.toDrawResult() },
                isLoading = false,
                hasMore = page.hasMore,
                nextSince = page.nextSince,
            )
        }.onFailure { error ->
            historyState.value = historyState.value.copy(isLoading = false, error = error.message.orEmpty())
        }
    }
}

@Composable
internal fun DetailTopBar(title: String, actionLabel: String, onAction: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = title, color = DradeTraColors.neutralStrong, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
        // The weighted spacer pushes the action link to the end of the row.
        Spacer(modifier = Modifier.weight(1f))
        LotteryTopicEntry(label = actionLabel, onClick = onAction)
    }
}

@Composable
internal fun DetailHeader(draw: DrawResult, issue: String, openDate: String, schedule: String) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(text = "第${issue}期", color = DradeTraColors.neutralStrong, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(text = openDate, color = DradeTraColors.neutral, fontSize = 12.sp)
            Spacer(modifier = Modifier.weight(1f))
            Text(text = draw.stateLabel, color = DradeTraColors.hit, fontSize = 12.sp)
        }
        DrawNumberBalls(draw = draw, ballSize = 30.dp)
        if (schedule.isNotBlank()) {
            Text(text = schedule, color = DradeTraColors.neutralSoft, fontSize = 12.sp)
        }
    }
}

@Composable
internal fun SummaryStrip(salesText: String, jackpotText: String, prizePoolText: String, awardDeadline: String?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            // Three equal-width columns, each with its value above its label.
            listOf("销售额" to salesText, "奖池" to jackpotText, "奖金总额" to prizePoolText).forEach { (label, value) ->
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(text = value, color = DradeTraColors.neutralStrong, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Text(text = label, color = DradeTraColors.neutralSoft, fontSize = 11.sp)
                }
            }
        }
        awardDeadline?.let {
            Text(text = "兑奖截止 $it", color = DradeTraColors.neutralSoft, fontSize = 12.sp)
        }
    }
}

@Composable
internal fun SectionTitle(title: String) {
    Text(text = title, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = FontWeight.Bold)
}

@Composable
internal fun PrizeTierTableHeader() {
    TableRow("奖级", "中奖注数", "单注奖金", DradeTraColors.neutralSoft)
}

@Composable
internal fun PrizeTierRow(tier: LotteryPrizeTierDto) {
    // Each cell takes the first non-null field in its chain, else an empty string. For example, a
    // tier with null winnerCountText and winnerCount 3 shows "3".
    TableRow(
        tier.name ?: tier.tierLabel.orEmpty(),
        tier.winnerCountText ?: tier.winnerCount?.toString() ?: tier.winners.orEmpty(),
        tier.prizeAmountText ?: tier.prizeAmount?.toString().orEmpty(),
        DradeTraColors.neutralStrong,
    )
}

@Composable
internal fun WinnerDistributionRow(item: LotteryWinnerDistributionDto) {
    // The third cell is null, so TableRow draws only two columns here.
    TableRow(
        item.region.orEmpty(),
        item.winnerCountText ?: item.winnerCount?.toString() ?: item.winners.orEmpty(),
        null,
        DradeTraColors.neutralStrong,
    )
}

@Composable
private fun TableRow(first: String, second: String, third: String?, color: Color) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // listOfNotNull drops a null third cell, so winner rows split the width in halves while
        // tier rows and the header split it in thirds.
        listOfNotNull(first, second, third).forEach {
            Text(text = it, modifier = Modifier.weight(1f), color = color, fontSize = 13.sp, textAlign = TextAlign.Center)
        }
    }
}

@Composable
internal fun DistributionSummaryRow(summary: String) {
    Text(text = summary, color = DradeTraColors.neutralSoft, fontSize = 12.sp)
}

/** The rules link shows only when the detail gives one; the history link always. */
@Composable
internal fun ActionZone(rulesHref: String?, onHistoryClick: () -> Unit) {
    val uriHandler = LocalUriHandler.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
    ) {
        if (rulesHref != null) {
            // runCatching swallows any exception from openUri, such as when no app can open the
            // link, so the tap does nothing instead of crashing.
            LotteryTopicEntry(label = "开奖规则 >", onClick = { runCatching { uriHandler.openUri(rulesHref) } })
        }
        LotteryTopicEntry(label = "历史开奖 >", onClick = onHistoryClick)
    }
}

@Composable
internal fun EmptyDetailBlock(message: String, onRetry: (() -> Unit)? = null) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(text = message, color = DradeTraColors.neutralSoft, fontSize = 12.sp, textAlign = TextAlign.Center)
        // The retry link appears only when onRetry is given.
        onRetry?.let { LotteryTopicEntry(label = "重新加载 >", onClick = it) }
    }
}

@Composable
internal fun InlineLoadingRow(label: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = DradeTraColors.hit, strokeWidth = 2.dp)
        Text(text = label, color = DradeTraColors.neutralSoft, fontSize = 12.sp)
    }
}

@Composable
internal fun LoadMoreRow(onLoadMore: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        LotteryTopicEntry(label = "查看更早期次 >", onClick = onLoadMore)
    }
}
