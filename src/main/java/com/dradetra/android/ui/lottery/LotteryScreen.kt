/*
 * Renders the lottery tab. A stateful entry reads lottery UI state from the shared view model,
 * tells the model when the screen appears and disappears, and passes its callbacks to a content
 * composable. The content keeps its own selection state: main category, sports sub-tab, World Cup
 * toggle and open draw. One LazyColumn switches between draw cards and sports match cards, and
 * pull-to-refresh calls the refresh callback for the active mode. Tapping a draw stores it and
 * asks the model for its detail, which the bottom sheet reads back by key from the shared state.
 * Small helpers draw the tabs, the empty, error and skeleton states, and map a sports DTO to the
 * card model.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dradetra.android.app.AppViewModel
import com.dradetra.android.data.DrawResult
import com.dradetra.android.data.FakeDrawData
import com.dradetra.android.ui.home.MatchCardData
import com.dradetra.android.ui.home.MatchCardItem
import com.dradetra.android.ui.home.MatchStatus
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.android.ui.utils.RefreshViewport
import com.dradetra.android.ui.utils.rememberRefreshableLazyListState
import com.dradetra.shared.dto.SportsMatchDto

@Composable
fun LotteryScreen(
    contentPadding: PaddingValues = PaddingValues(),
    initialCategory: String = "数字彩",
    modifier: Modifier = Modifier,
    appViewModel: AppViewModel = viewModel(),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the
    // value stops updating while the screen is in the background.
    val lotteryState by appViewModel.lotteryState.collectAsStateWithLifecycle()
    // Keyed on the view model, so it runs once when the screen enters composition and again only
    // if a different view model instance is passed in.
    LaunchedEffect(appViewModel) { appViewModel.onLotteryScreenVisible() }
    // onDispose runs when the screen leaves composition or the key changes, so each visible call
    // is followed by exactly one hidden call.
    DisposableEffect(appViewModel) { onDispose { appViewModel.onLotteryScreenHidden() } }
    LotteryScreenContent(
        contentPadding = contentPadding,
        initialCategory = initialCategory,
        state = lotteryState,
        onRefreshDraws = appViewModel::refreshLotteryDraws,
        onRefreshSports = appViewModel::refreshLotterySportsResults,
        onLoadDetail = appViewModel::loadLotteryDetail,
        modifier = modifier,
    )
}

/**
 * Takes state and callbacks as parameters instead of a view model, which lets the preview at the
 * end of the file call it with fake data.
 */
@Composable
private fun LotteryScreenContent(
    contentPadding: PaddingValues,
    initialCategory: String,
    state: LotteryUiState,
    onRefreshDraws: () -> Unit,
    onRefreshSports: () -> Unit,
    onLoadDetail: (DrawResult) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Rebuilt on every recomposition. The order sets the card order, and each type string must
    // equal a DrawResult.lotteryType, or that slot stays a skeleton forever.
    val lotteries = listOf(
        LotteryItem("fc3d", "福彩3D", "周六 21:15，其余 21:20"),
        LotteryItem("pl3", "排列3", "一三六 21:35 / 二五日 21:30 / 四 21:25"),
        LotteryItem("pl5", "排列5", "一三六 21:35 / 二五日 21:30 / 四 21:25"),
        LotteryItem("ssq", "双色球", "周二四日 21:25"),
        LotteryItem("dlt", "大乐透", "周一三六 21:30"),
        LotteryItem("kl8", "快乐8", "每日 21:30"),
    )
    // Index 1 of mainCategories turns on sports mode. Index 0 of sportsCategories is the only
    // sports tab that can show World Cup results.
    val mainCategories = listOf("数字彩", "体彩竞彩")
    val sportsCategories = listOf("足球", "篮球")
    // An initial category that is not in mainCategories falls back to the first one. The state is
    // remembered without a key, so later changes to initialCategory only arrive through the
    // LaunchedEffect below.
    var selectedCategory by remember { mutableStateOf(initialCategory.takeIf { it in mainCategories } ?: mainCategories.first()) }
    var selectedSportsCategory by remember { mutableStateOf(sportsCategories.first()) }
    var showWorldCupResults by remember { mutableStateOf(false) }
    // A non-null value opens the detail bottom sheet for that draw.
    var selectedDraw by remember { mutableStateOf<DrawResult?>(null) }
    val draws = state.draws
    val sportsResults = state.sportsResults
    // Looks up the detail state by the draw's lotteryDetailKey. If there is no selection or no
    // entry yet, it falls back to Idle.
    val currentDetailState = selectedDraw
        ?.let { state.detailStates[it.lotteryDetailKey()] }
        ?: LotteryDetailUiState.Idle
    // Each new valid initialCategory, for example from navigation, overrides the tab the user
    // picked. Values outside mainCategories are ignored.
    LaunchedEffect(initialCategory) {
        if (initialCategory in mainCategories) selectedCategory = initialCategory
    }
    val sportsMode = selectedCategory == mainCategories[1]
    val worldCupResults = remember(sportsResults) {
        sportsResults.filter(SportsMatchDto::isWorldCupCompetition)
    }
    // Filtering and card mapping are redone only when the results, the sports tab or the World Cup
    // toggle change, not on every scroll-driven recomposition.
    val lotterySportsResults = remember(sportsResults, selectedSportsCategory, showWorldCupResults) {
        filterLotterySportsResults(
            results = sportsResults,
            selectedSportsCategory = selectedSportsCategory,
            showWorldCupResults = showWorldCupResults,
        ).map { it.toMatchCardData() }
    }
    // The header link appears only in sports mode, on the first sports tab, and only when at least
    // one World Cup match exists.
    val showWorldCupEntry = sportsMode && selectedSportsCategory == sportsCategories[0] && worldCupResults.isNotEmpty()
    val sportsEmptyTitle = if (showWorldCupResults) "暂无世界杯赛果" else "暂无${selectedSportsCategory}赛果"
    // Football is empty but World Cup matches exist, so offer switching to them
    val sportsEmptyAction = selectedSportsCategory == sportsCategories[0] &&
        !showWorldCupResults &&
        lotterySportsResults.isEmpty() &&
        worldCupResults.isNotEmpty()
    // The pull indicator shows only while new data loads over a list that already has content.
    // Example: sportsLoading true with no results gives false, and the loading empty-state item
    // below is shown instead.
    val refreshing = if (sportsMode) state.sportsLoading && sportsResults.isNotEmpty() else state.drawsLoading && draws.isNotEmpty()
    // Rebuilt when the mode or either callback changes, so a pull always refreshes the mode that
    // is currently visible.
    val onRefresh = remember(sportsMode, onRefreshDraws, onRefreshSports) {
        { if (sportsMode) onRefreshSports() else onRefreshDraws() }
    }
    // The key includes the selected category, so it changes each time the top tab changes.
    val listState = rememberRefreshableLazyListState(key = "lottery-root-$selectedCategory")
    // The lambda reads listState when it is called, so refresh is allowed only when the list is
    // scrolled fully to the top (first item, offset 0) at the moment of the pull.
    val lotteryIsAtTop = remember(listState) {
        {
            listState.firstVisibleItemIndex == 0 &&
                listState.firstVisibleItemScrollOffset == 0
        }
    }

    // Stores the draw before requesting the detail, so the sheet opens at once with the current
    // detail state (Idle until the model records one). Retry calls this same function again.
    fun openDetail(draw: DrawResult) {
        selectedDraw = draw
        onLoadDetail(draw)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
    ) {
        // The header sits outside the refresh viewport, so it stays fixed while the list scrolls
        // or is pulled.
        LotteryFixedHeader(title = "开奖")
        // weight(1f) gives the viewport all the height left below the header.
        RefreshViewport(
            isRefreshing = refreshing,
            onRefresh = onRefresh,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp),
            canRefresh = lotteryIsAtTop,
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    top = 5.dp,
                    bottom = contentPadding.calculateBottomPadding() + 28.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    // When the World Cup link is shown, the row fills the width, the tabs split
                    // their share equally and the link is pushed to the end.
                    val tabModifier = if (showWorldCupEntry) {
                        Modifier.fillMaxWidth()
                    } else {
                        Modifier
                    }
                    Row(
                        modifier = tabModifier,
                        horizontalArrangement = if (showWorldCupEntry) {
                            Arrangement.SpaceBetween
                        } else {
                            Arrangement.Start
                        },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        LotteryChannelTabs(
                            categories = mainCategories,
                            selectedCategory = selectedCategory,
                            fillEqualSlots = showWorldCupEntry,
                            onCategorySelected = { selectedCategory = it },
                            modifier = Modifier.weight(1f),
                        )
                        if (showWorldCupEntry) {
                            LotteryTopicEntry(
                                label = "参与世界杯话题 >",
                                onClick = { showWorldCupResults = true },
                            )
                        }
                    }
                }
                if (sportsMode) {
                    item {
                        LotteryChannelTabs(
                            categories = sportsCategories,
                            selectedCategory = selectedSportsCategory,
                            onCategorySelected = {
                                selectedSportsCategory = it
                                if (it != sportsCategories[0]) {
                                    showWorldCupResults = false
                                }
                            },
                        )
                    }
                    // The prefix keeps these keys apart from other items. Compose requires keys to
                    // be unique, so two matches with the same id would fail.
                    items(lotterySportsResults, key = { "sports-${it.id}" }) { match ->
                        MatchCardItem(match = match, onClick = {})
                    }
                } else {
                    // Each configured lottery gets one slot. If no draw of that type has arrived,
                    // the slot shows a skeleton card.
                    items(lotteries) { lottery ->
                        val draw = draws.find { it.lotteryType == lottery.type }
                        if (draw == null) {
                            LotterySkeletonCard()
                        } else {
                            DrawCard(
                                draw = draw,
                                schedule = lottery.schedule,
                                onClick = { openDetail(draw) },
                            )
                        }
                    }
                }
                // The order of this chain matters: loading beats error, and error beats empty.
                // Example: an empty list with sportsLoading true and an error set shows the
                // loading item.
                if (sportsMode && state.sportsLoading && lotterySportsResults.isEmpty()) {
                    item {
                        LotteryEmptyState(
                            title = "正在加载数据",
                            description = "读取赛果数据中",
                        )
                    }
                } else if (sportsMode && lotterySportsResults.isEmpty() && state.sportsError != null) {
                    item {
                        LotteryErrorState(
                            message = state.sportsError,
                            onRetry = onRefreshSports,
                        )
                    }
                } else if (sportsMode && lotterySportsResults.isEmpty()) {
                    item {
                        LotteryEmptyState(
                            title = sportsEmptyTitle,
                            description = if (showWorldCupResults) {
                                "当前暂无可展示的世界杯赛事"
                            } else if (sportsEmptyAction) {
                                "当前足球赛果为空，可查看世界杯场次"
                            } else {
                                "当前暂无${selectedSportsCategory}场次"
                            },
                            actionLabel = if (sportsEmptyAction) "查看世界杯 >" else null,
                            onAction = { showWorldCupResults = true }.takeIf { sportsEmptyAction },
                        )
                    }
                } else if (!sportsMode && draws.isEmpty()) {
                    item { DrawLoadingSkeleton() }
                }
            }
        }

    }

    // Drawn outside the Column and shown as long as a draw is selected. Dismissing clears the
    // selection, which removes the sheet.
    selectedDraw?.let { draw ->
        val schedule = lotteries.firstOrNull { it.type == draw.lotteryType }?.schedule.orEmpty()
        LotteryDetailBottomSheet(
            draw = draw,
            schedule = schedule,
            detailState = currentDetailState,
            onDismiss = { selectedDraw = null },
            onRetry = { openDetail(draw) },
        )
    }
}

@Composable
private fun LotteryFixedHeader(title: String) {
    // statusBarsPadding comes before height, so the total height is the inset plus 52dp. The
    // background after it fills only the 52dp area.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(52.dp)
            .background(DradeTraColors.surface),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = title,
            color = DradeTraColors.neutralStrong,
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * A tab is selected by string equality with selectedCategory. labelFor changes only the text
 * shown, and the raw category is still what gets passed to onCategorySelected.
 */
@Composable
internal fun LotteryChannelTabs(
    categories: List<String>,
    selectedCategory: String,
    onCategorySelected: (String) -> Unit,
    fillEqualSlots: Boolean = false,
    modifier: Modifier = Modifier,
    labelFor: (String) -> String = { it },
) {
    // Equal slots make the row fill its width and give each tab weight 1 with no gaps. Otherwise
    // the row wraps its content with 5dp between tabs.
    val rowModifier = if (fillEqualSlots) {
        modifier.fillMaxWidth()
    } else {
        modifier
    }
    val horizontalArrangement = if (fillEqualSlots) {
        Arrangement.Start
    } else {
        Arrangement.spacedBy(5.dp)
    }
    Row(
        modifier = rowModifier,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        categories.forEach { category ->
            val selected = category == selectedCategory
            val slotModifier = if (fillEqualSlots) Modifier.weight(1f) else Modifier
            // Clipping before debounceClickable keeps the press feedback inside the pill shape.
            // heightIn keeps each tab at least 32dp tall.
            Column(
                modifier = slotModifier
                    .clip(RoundedCornerShape(999.dp))
                    .debounceClickable { onCategorySelected(category) }
                    .heightIn(min = 32.dp)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = labelFor(category),
                    color = if (selected) DradeTraColors.hit else DradeTraColors.neutral,
                    fontSize = 13.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                )
            }
        }
    }
}

@Composable
internal fun LotteryTopicEntry(
    label: String,
    onClick: () -> Unit,
) {
    Text(
        text = label,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .debounceClickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = DradeTraColors.hit,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * The title and message share the same default text.
 */
@Composable
internal fun LotteryErrorState(
    title: String = "暂时打不开开奖",
    message: String = "暂时打不开开奖",
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = title,
            color = DradeTraColors.neutralStrong,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        // A blank message, including one made only of whitespace, is replaced by the fallback
        // text.
        Text(
            text = message.ifBlank { "网络状态不稳定，请稍后再试。" },
            color = DradeTraColors.neutralSoft,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp,
        )
        Text(
            text = "重新加载 >",
            modifier = Modifier
                .clip(RoundedCornerShape(999.dp))
                .debounceClickable(onClick = onRetry)
                .padding(horizontal = 8.dp, vertical = 3.dp),
            color = DradeTraColors.hit,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Draws three placeholder cards. The first title bar is wider (0.52 of the width against 0.44) so
 * the stack does not look uniform.
 */
@Composable
internal fun DrawLoadingSkeleton() {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        repeat(3) { index ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(DradeTraColors.surfaceCard, RoundedCornerShape(24.dp))
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(if (index == 0) 0.52f else 0.44f)
                        .height(14.dp)
                        .background(DradeTraColors.surfaceElevated, RoundedCornerShape(999.dp)),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    repeat(5) {
                        Box(
                            modifier = Modifier
                                .size(26.dp)
                                .background(DradeTraColors.surfaceElevated, RoundedCornerShape(999.dp)),
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.68f)
                        .height(10.dp)
                        .background(DradeTraColors.surfaceElevated, RoundedCornerShape(999.dp)),
                )
            }
        }
    }
}

/**
 * The action text appears only when both a label and a callback are given.
 */
@Composable
internal fun LotteryEmptyState(
    title: String,
    description: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.surfaceCard, RoundedCornerShape(24.dp))
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        Text(
            text = title,
            color = DradeTraColors.neutralStrong,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(text = description, color = DradeTraColors.neutralSoft, fontSize = 12.sp)
        if (actionLabel != null && onAction != null) {
            Text(
                text = actionLabel,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .debounceClickable(onClick = onAction)
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                color = DradeTraColors.hit,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Joins the non-null status fields into one lower-case string and tests it in priority order:
 * settled, then confirmed, then finished, otherwise scheduled. Example: resultState "finished"
 * with multiSourceConfirmedCount 2 gives CONFIRMED, because that test comes before FINISHED.
 */
internal fun SportsMatchDto.toMatchCardData(): MatchCardData {
    // Lower-casing makes the English markers match in any letter case. The Chinese markers are not
    // affected.
    val normalizedStatus = listOfNotNull(resultState, publicState, saleStatus).joinToString(" ").lowercase()
    // The nested score object wins over the flat score fields when both are present.
    val resolvedHomeScore = score?.home ?: homeScore
    val resolvedAwayScore = score?.away ?: awayScore
    val status = when {
        normalizedStatus.contains("settled") || normalizedStatus.contains("已结算") -> MatchStatus.SETTLED
        // A multiSourceConfirmedCount counts as confirmed only when at least one source confirmed.
        normalizedStatus.contains("confirmed") || normalizedStatus.contains("已确认") || (multiSourceConfirmedCount ?: 0) > 0 -> MatchStatus.CONFIRMED
        // Any one score present is enough to count as finished, even when no status text says so.
        resolvedHomeScore != null || resolvedAwayScore != null || normalizedStatus.contains("finish") || normalizedStatus.contains("完场") -> MatchStatus.FINISHED
        else -> MatchStatus.SCHEDULE
    }
    // Blank names are skipped the same way as null ones, ending at a fixed fallback label.
    val competitionName = competitionShort?.takeIf { it.isNotBlank() }
        ?: competition?.takeIf { it.isNotBlank() }
        ?: "赛事"
    return MatchCardData(
        id = id,
        sport = sport ?: "football",
        league = competitionName,
        competitionKey = competitionKey,
        round = matchCode,
        status = status,
        homeTeam = homeTeam,
        awayTeam = awayTeam,
        homeTeamLogoUrl = homeTeamLogoUrl,
        awayTeamLogoUrl = awayTeamLogoUrl,
        homeScore = resolvedHomeScore,
        awayScore = resolvedAwayScore,
        matchTime = startsAt.replace("T", " ").take(16),
        liveMinute = null,
        businessDate = businessDate,
        saleStatus = saleStatus,
        isOfficialCompetition = isOfficialCompetition == true,
        multiSourceConfirmedCount = multiSourceConfirmedCount ?: 0,
        resultConfirmedByTimeout = resultConfirmedByTimeout == true,
        confirmationMethod = confirmationMethod,
    )
}

/**
 * Shows only numeric draws from fake data with loading off. The sports results keep whatever
 * LotteryUiState gives by default.
 */
@Preview
@Composable
fun LotteryScreenPreview() {
    LotteryScreenContent(
        contentPadding = PaddingValues(),
        initialCategory = "数字彩",
        state = LotteryUiState(
            draws = FakeDrawData.allLotteries,
            drawsLoading = false,
            sportsLoading = false,
        ),
        onRefreshDraws = {},
        onRefreshSports = {},
        onLoadDetail = {},
    )
}
