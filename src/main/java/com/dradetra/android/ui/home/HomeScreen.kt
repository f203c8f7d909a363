/*
 * Renders the home area as a channel rail, then a row of sub-tabs with filter triggers, then a
 * swipeable body that shows the follow, recommend, lottery, sports or draw list. Every selection
 * is a MutableState created here, either saveable or remembered. The state objects are handed to
 * small action objects for selecting, toggling and swiping, which change them in place; the next
 * recomposition reads the new values. Keyed LaunchedEffects call the lottery and sports loaders
 * with refresh false whenever the active channel or a relevant filter changes, while the refresh
 * lambdas pass true. A route hint seeds the first selections and is applied again only when its
 * version changes. The ranking sheets are composed after the main column.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.app.HomeFeedUiModel
import com.dradetra.android.app.LoadState
import com.dradetra.android.data.toDrawResult
import com.dradetra.android.ui.components.HlmTabItem
import com.dradetra.android.ui.components.HlmTabRail
import com.dradetra.android.ui.icons.DradetraLineIcon
import com.dradetra.android.ui.icons.DradetraLineIconKind
import com.dradetra.android.ui.lottery.toMatchCardData
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable
import kotlin.jvm.internal.Ref

/**
 * Sub-tab labels for the lottery channel, in display order; the same list is also handed to the
 * swipe action.
 */
private val lotteryTypes = listOf("福彩3D", "排列3", "排列5", "双色球", "大乐透", "快乐8", "七星彩", "七乐彩")
private val sportTypes = listOf("足球", "篮球")
/**
 * The first entry counts as the scheme view (see sportsSchemes below); any other entry shows the
 * match schedule instead.
 */
private val sportsContentModes = listOf("资讯", "赛程")
/**
 * Sub-tabs of the draw channel; a pick is stored through SetDrawCategoryHandler.
 */
private val drawCategories = listOf("数字彩", "体彩竞彩")

/**
 * The home and scheme tabs: a channel rail over one channel list. With a scheme-only hint only the
 * lottery and sports scheme markets are offered, each with its play filter and ranking sheet.
 */
@Composable
fun HomeScreen(
    contentPadding: PaddingValues,
    state: LoadState<HomeFeedUiModel>,
    onRefreshHome: () -> Unit,
    onLoadMoreHome: () -> Unit,
    onLoadLotteryHome: (String, String?, String?, String?, String, String, Boolean) -> Unit = HomeScreenIgnoredCallback,
    onLoadMoreLottery: () -> Unit = EmptyHomeAction,
    onLoadSportsHome: (String, String?, String, String, Boolean) -> Unit = SportsFilterNoOpCallback,
    onLoadMoreSports: () -> Unit = EmptyHomeAction,
    onOpenScheme: (String) -> Unit,
    onOpenExpert: (String) -> Unit,
    onOpenSportsMatch: (String) -> Unit,
    routeHint: HomeScreenRouteHint = HomeScreenRouteHint(),
    onOpenSearch: () -> Unit = EmptyHomeAction,
) {
    // Null for anything but Success, so every later read is null-safe and Idle, Loading and Error
    // all render with empty lists.
    val home = (state as? LoadState.Success)?.value
    // Idle counts as loading, so before the first load starts the lists get the loading flag
    // rather than an empty result.
    val stateLoading = state is LoadState.Idle || state is LoadState.Loading
    val stateError = (state as? LoadState.Error)?.message
    // Initial values come from the route hint; after recreation rememberSaveable restores the
    // user's picks, and the hint is then applied again only by the effect below.
    val selectedChannel = rememberSaveable { androidx.compose.runtime.mutableStateOf(routeHint.channel) }
    val selectedLottery = rememberSaveable { androidx.compose.runtime.mutableStateOf(routeHint.lottery) }
    val selectedDrawCategory = rememberSaveable { androidx.compose.runtime.mutableStateOf(routeHint.drawCategory) }
    val selectedSport = rememberSaveable { androidx.compose.runtime.mutableStateOf(routeHint.sport) }
    // Lottery play and sports filter picks also survive recreation; their defaults come from the
    // referenced init objects.
    val selectedLotteryPlay = rememberSaveable(init = HomeScreenSelectedLotteryPlayState)
    val selectedLotteryPlayType = rememberSaveable(init = HomeScreenSelectedLotteryPlayTypeState)
    val selectedLotterySubPlayValue = rememberSaveable(init = HomeScreenSelectedLotterySubPlayValueState)
    val selectedLotterySubPlayLabel = rememberSaveable(init = HomeScreenSelectedLotterySubPlayLabelState)
    val selectedLotteryRanking = rememberSaveable(init = HomeScreenSelectedLotteryRankingState)
    val selectedLotteryRankingWindow = rememberSaveable(init = HomeScreenSelectedLotteryRankingWindowState)
    val selectedSportsContentMode = rememberSaveable(init = HomeScreenSelectedSportsContentModeState)
    val selectedSportsTopic = rememberSaveable(init = HomeScreenSelectedSportsTopicState)
    val selectedSportsPlay = rememberSaveable(init = HomeScreenSelectedSportsPlayState)
    val selectedSportsStatus = rememberSaveable(init = HomeScreenSelectedSportsStatusState)
    val selectedSportsParlay = rememberSaveable(init = HomeScreenSelectedSportsParlayState)
    val selectedSportsPrice = rememberSaveable(init = HomeScreenSelectedSportsPriceState)
    val selectedSportsRanking = rememberSaveable(init = HomeScreenSelectedSportsRankingState)
    val selectedSportsRankingWindow = rememberSaveable(init = HomeScreenSelectedSportsRankingWindowState)
    // Sheet visibility and the measured nav height use plain remember, so unlike the filters they
    // are not restored after recreation.
    val showLotteryPlaySheet = remember(calculation = HomeScreenShowLotteryPlaySheetState)
    val showLotteryRankingSheet = remember(calculation = HomeScreenShowLotteryRankingSheetState)
    val showSportsSchemeFilterSheet = remember(calculation = HomeScreenShowSportsSchemeFilterSheetState)
    val showSportsRankingSheet = remember(calculation = HomeScreenShowSportsRankingSheetState)
    val sportsNavHeightPx = remember(calculation = HomeScreenSportsNavHeightPxState)
    val recentLotteryPlayStore = rememberSaveable(init = RecentLotteryPlayStore)
    // Held with plain remember, so it does not survive recreation the way the saveable selections
    // do.
    val appliedRouteHintVersion = remember(calculation = AppliedRouteHintVersion)

    // Each new hint version is applied once, so later user choices are not overwritten.
    LaunchedEffect(routeHint) {
        // A repeated hint with the same version is ignored, even if routeHint is a new object that
        // restarted this effect.
        if (appliedRouteHintVersion.value == routeHint.version) return@LaunchedEffect
        appliedRouteHintVersion.value = routeHint.version
        selectedChannel.value = routeHint.channel
        selectedDrawCategory.value = routeHint.drawCategory
        // Lottery and sport go through the same select actions the sub-tabs use, so the dependent
        // play states are passed along; the call is skipped when the value already matches, which
        // leaves those states untouched.
        if (selectedLottery.value != routeHint.lottery) {
            LotteryFilterSelectAction(selectedLottery, selectedLotteryPlay, selectedLotteryPlayType, selectedLotterySubPlayValue, selectedLotterySubPlayLabel)(routeHint.lottery)
        }
        if (selectedSport.value != routeHint.sport) {
            SportsSelect(selectedSport, selectedSportsTopic, selectedSportsPlay, selectedSportsStatus, selectedSportsParlay, selectedSportsPrice)(routeHint.sport)
        }
    }
    // A scheme-only hint narrows the rail to LOTTERY and SPORTS; otherwise every HomeChannel entry
    // is offered in declared order.
    val channels = if (routeHint.schemeOnly) listOf(HomeChannel.LOTTERY, HomeChannel.SPORTS) else HomeChannel.entries
    // A saved channel that is not offered, such as FOLLOW under a scheme-only hint, falls back to
    // the first offered channel without writing that back into selectedChannel.
    val channel = selectedChannel.value.takeIf { it in channels } ?: channels.first()
    // Scheme-only always shows the scheme list; otherwise it is shown only while the content mode
    // is the first entry of sportsContentModes.
    val sportsSchemes = routeHint.schemeOnly || selectedSportsContentMode.value == sportsContentModes.first()
    // The "全部玩法" pick is sent to the loader as null, meaning no play filter.
    val sportsPlay = selectedSportsPlay.value.takeUnless { it == "全部玩法" }

    // Keyed on the channel and the lottery filters, so entering the lottery channel or changing
    // any key reloads it. The sub-play label is read at call time but is not a key, so a change to
    // the label alone does not reload.
    LaunchedEffect(channel, selectedLottery.value, selectedLotteryPlayType.value, selectedLotterySubPlayValue.value, selectedLotteryRanking.value, selectedLotteryRankingWindow.value) {
        if (channel == HomeChannel.LOTTERY) {
            onLoadLotteryHome(selectedLottery.value, selectedLotteryPlayType.value, selectedLotterySubPlayValue.value, selectedLotterySubPlayLabel.value, selectedLotteryRanking.value, selectedLotteryRankingWindow.value, false)
        }
    }
    // The sport type is sent only in scheme-only mode; otherwise the fixed "sports" value is used,
    // whatever sport tab was last picked.
    LaunchedEffect(channel, sportsSchemes, selectedSport.value, sportsPlay, selectedSportsRanking.value, selectedSportsRankingWindow.value) {
        if (channel == HomeChannel.SPORTS && sportsSchemes) {
            onLoadSportsHome(if (routeHint.schemeOnly) selectedSport.value else "sports", sportsPlay, selectedSportsRanking.value, selectedSportsRankingWindow.value, false)
        }
    }
    // Same arguments as the load effect but with refresh true; handed to the lottery list as its
    // pull-to-refresh.
    val refreshLottery = {
        onLoadLotteryHome(selectedLottery.value, selectedLotteryPlayType.value, selectedLotterySubPlayValue.value, selectedLotterySubPlayLabel.value, selectedLotteryRanking.value, selectedLotteryRankingWindow.value, true)
    }
    val refreshSports = {
        onLoadSportsHome(if (routeHint.schemeOnly) selectedSport.value else "sports", sportsPlay, selectedSportsRanking.value, selectedSportsRankingWindow.value, true)
    }

    // A synthetic "all" entry (count 0, priority 0, empty value) always comes first. The catalog
    // is used when it has entries, otherwise the facets. Entries are sorted by priority and use
    // their key as value; for example, facets with priorities 2 and 1 give the order all,
    // priority-1 entry, priority-2 entry.
    val lotteryPlayOptions = remember(home?.lotteryPlayCatalog, home?.lotteryPlayFacets) {
        listOf(LotteryPlayOption("all", "全部", 0, 0, "")) +
            home?.lotteryPlayCatalog.orEmpty().ifEmpty { home?.lotteryPlayFacets.orEmpty() }
                .sortedBy { it.priority }
                .map { LotteryPlayOption(it.key, it.label, it.count, it.priority, it.key) }
    }
    // Built from the loaded items only: null or blank play types are dropped, duplicates keep
    // their first position, and the index becomes the priority, so the options reflect whatever
    // pages are loaded.
    val sportsPlayOptions = remember(home?.sportsContentItems) {
        home?.sportsContentItems.orEmpty().mapNotNull { it.playType?.takeIf(String::isNotBlank) }.distinct()
            .mapIndexed { index, play -> LotteryPlayOption(play, play, 0, index, play) }
    }
    // Recomputed only when the sportsFeed reference changes; the sports schedule and the draw
    // channel share the result.
    val matches = remember(home?.sportsFeed) { home?.sportsFeed?.items.orEmpty().map { it.toMatchCardData() } }

    // Horizontal swipes are summed per gesture and resolved once the finger lifts.
    val totalDrag = remember { Ref.FloatRef() }
    // Converts 72dp using the current density; at density 2.0 this is 144 px.
    val swipeThresholdPx = with(LocalDensity.current) { 72.dp.toPx() }
    // Rebuilt on each composition with the current state objects; it reads totalDrag when a drag
    // ends.
    val onSwipeEnd = ControlledSwipeAction(
        totalDrag, swipeThresholdPx, lotteryTypes, routeHint, sportsContentModes, sportTypes, selectedChannel,
        selectedLottery, selectedLotteryPlay, selectedLotteryPlayType, selectedLotterySubPlayValue, selectedLotterySubPlayLabel,
        showLotteryPlaySheet, showLotteryRankingSheet, showSportsSchemeFilterSheet, showSportsRankingSheet, selectedSport,
        selectedSportsContentMode, selectedSportsTopic, selectedSportsPlay, selectedSportsStatus, selectedSportsParlay,
        selectedSportsPrice, selectedDrawCategory,
    )
    // Only the bottom inset goes to the lists, because the top inset is applied once to the whole
    // column so both rails sit below it.
    val listPadding = PaddingValues(bottom = contentPadding.calculateBottomPadding())

    Column(
        Modifier
            .fillMaxSize()
            .background(DradeTraColors.surface)
            .padding(top = contentPadding.calculateTopPadding())
    ) {
        // Tabs are keyed by enum name, so HomeChannel.valueOf always receives a name that exists.
        HlmTabRail(
            tabs = channels.map { HlmTabItem(it.name, it.label) },
            selected = channel.name,
            onSelected = { selectedChannel.value = HomeChannel.valueOf(it) },
            modifier = Modifier.padding(horizontal = 16.dp),
        )
        // Its measured size is written to sportsNavHeightPx through SportsNavHeightChange.
        Row(
            Modifier
                .fillMaxWidth()
                .onSizeChanged(SportsNavHeightChange(sportsNavHeightPx))
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // FOLLOW and RECOMMEND fall to the else branch: no sub-tabs, an empty selection and a
            // handler that does nothing.
            val subRail: Triple<List<String>, String, (String) -> Unit> = when (channel) {
                // Each channel offers its own inner tabs and how a pick is stored.
                HomeChannel.LOTTERY -> Triple(lotteryTypes, selectedLottery.value, LotteryFilterSelectAction(selectedLottery, selectedLotteryPlay, selectedLotteryPlayType, selectedLotterySubPlayValue, selectedLotterySubPlayLabel))
                HomeChannel.SPORTS -> if (routeHint.schemeOnly) {
                    Triple(sportTypes, selectedSport.value, SportsSelect(selectedSport, selectedSportsTopic, selectedSportsPlay, selectedSportsStatus, selectedSportsParlay, selectedSportsPrice))
                } else {
                    // Switching the mode here only sets the mode. That flips sportsSchemes, which
                    // changes both the load effect and the body shown.
                    Triple(sportsContentModes, selectedSportsContentMode.value, { mode: String -> selectedSportsContentMode.value = mode })
                }
                HomeChannel.DRAW -> Triple(drawCategories, selectedDrawCategory.value, SetDrawCategoryHandler(selectedDrawCategory))
                else -> Triple(emptyList(), "", { _: String -> })
            }
            val (subTabs, subSelected, onSubSelect) = subRail
            // weight(1f) leaves room for the triggers and the search icon, and horizontalScroll
            // lets the eight lottery labels overflow.
            HlmTabRail(
                tabs = subTabs.map { HlmTabItem(it, it) },
                selected = subSelected,
                onSelected = onSubSelect,
                modifier = Modifier.weight(1f).horizontalScroll(rememberScrollState()),
            )
            // Each toggle receives the other sheet's state before its own, as
            // LotteryPlaySheetToggle uses it to close the other sheet before flipping its own.
            when {
                channel == HomeChannel.LOTTERY -> {
                    FilterTrigger(selectedLotteryPlay.value, LotteryPlaySheetToggle(showLotteryRankingSheet, showLotteryPlaySheet))
                    // The ranking trigger appears only once the feed has supplied ranking options.
                    if (home?.lotteryRankingOptions.orEmpty().isNotEmpty()) {
                        FilterTrigger("排序", LotteryRankingToggle(showLotteryPlaySheet, showLotteryRankingSheet))
                    }
                }
                // The sports filter and ranking triggers appear only in the scheme view, not in
                // the schedule.
                channel == HomeChannel.SPORTS && sportsSchemes -> {
                    FilterTrigger("筛选", SportsSchemeFilterToggle(showSportsRankingSheet, showSportsSchemeFilterSheet))
                    if (home?.sportsContentRankingOptions.orEmpty().isNotEmpty()) {
                        FilterTrigger("排序", SportsRankingToggle(showSportsSchemeFilterSheet, showSportsRankingSheet))
                    }
                }
            }
            // Scheme-only mode has no search entry.
            if (!routeHint.schemeOnly) {
                DradetraLineIcon(DradetraLineIconKind.Search, size = 20.dp, modifier = Modifier.padding(start = 12.dp).semantics { contentDescription = "搜索" }.debounceClickable(onClick = onOpenSearch))
            }
        }
        Box(
            Modifier
                .weight(1f)
                .pointerInput(channel) {
                    // The sum is reset on start and on cancel. On end the swipe is resolved first
                    // and reset afterwards, so a cancelled drag never switches anything.
                    detectHorizontalDragGestures(
                        onDragStart = ResetDragOffsetOnPress(totalDrag),
                        onDragEnd = { onSwipeEnd(); ResetDragOffsetAction(totalDrag)() },
                        onDragCancel = ResetDragOffsetAction(totalDrag),
                        onHorizontalDrag = AccumulateDragAction(totalDrag),
                    )
                }
        ) {
            when (channel) {
                // Follow gets only the overall load and refresh flags; its button to open the
                // recommend list switches to the RECOMMEND channel.
                HomeChannel.FOLLOW -> FollowChannelContent(
                    isLoading = stateLoading,
                    isRefreshing = home?.refreshing == true,
                    error = stateError,
                    onRefresh = onRefreshHome,
                    onOpenRecommend = { selectedChannel.value = HomeChannel.RECOMMEND },
                    contentPadding = listPadding,
                )
                HomeChannel.RECOMMEND -> RecommendChannelContent(
                    schemes = home?.items.orEmpty(),
                    isLoading = stateLoading,
                    isRefreshing = home?.refreshing == true,
                    isLoadingMore = home?.isAppending == true,
                    hasMore = home?.hasMore == true,
                    error = stateError ?: home?.error ?: home?.appendError,
                    onRefresh = onRefreshHome,
                    onLoadMore = onLoadMoreHome,
                    onSchemeClick = onOpenScheme,
                    onAuthorClick = onOpenExpert,
                    contentPadding = listPadding,
                )
                // The loading flag covers both the overall load and the lottery-specific load;
                // listStateKey differs per lottery type and per scheme-only mode.
                HomeChannel.LOTTERY -> LotteryChannelContent(
                    selectedLottery = selectedLottery.value,
                    schemes = home?.lotteryItems.orEmpty(),
                    isLoading = stateLoading || home?.lotteryLoading == true,
                    isLoadingMore = home?.lotteryAppending == true,
                    hasMore = home?.lotteryHasMore == true,
                    error = stateError ?: home?.lotteryError ?: home?.lotteryAppendError,
                    onRefresh = refreshLottery,
                    onLoadMore = onLoadMoreLottery,
                    onSchemeClick = onOpenScheme,
                    onAuthorClick = onOpenExpert,
                    contentPadding = listPadding,
                    listStateKey = "lottery-content-${routeHint.schemeOnly}-${selectedLottery.value}",
                )
                HomeChannel.SPORTS -> if (sportsSchemes) {
                    // The price filter is applied here, to the already loaded items.
                    val price = selectedSportsPrice.value
                    LotteryChannelContent(
                        selectedLottery = selectedSport.value,
                        schemes = home?.sportsContentItems.orEmpty().filter {
                            // "全部价格" keeps everything. Otherwise "免费" keeps items with price 0,
                            // and any other label keeps items with a nonzero price. For example,
                            // with "免费" an item priced 0 gives true == true and is kept, while one
                            // priced 5 gives true == false and is dropped.
                            price == "全部价格" || (price == "免费") == (it.price == 0)
                        },
                        isLoading = stateLoading || home?.sportsContentLoading == true,
                        isLoadingMore = home?.sportsContentAppending == true,
                        hasMore = home?.sportsContentHasMore == true,
                        error = stateError ?: home?.sportsContentError ?: home?.sportsContentAppendError,
                        onRefresh = refreshSports,
                        onLoadMore = onLoadMoreSports,
                        onSchemeClick = onOpenScheme,
                        onAuthorClick = onOpenExpert,
                        contentPadding = listPadding,
                        listStateKey = "sports-content-${routeHint.schemeOnly}-${selectedSport.value}",
                        emptyMessage = "暂无赛事方案",
                    )
                } else {
                    SportsChannelContent(
                        matches = matches,
                        isLoading = stateLoading || (home?.sportsFeed == null && home?.sportsFeedError == null),
                        isRefreshing = home?.refreshing == true,
                        error = stateError ?: home?.sportsFeedError,
                        onRefresh = onRefreshHome,
                        onMatchClick = onOpenSportsMatch,
                        contentPadding = listPadding,
                        homeSchedule = true,
                    )
                }
                HomeChannel.DRAW -> DrawChannelContent(
                    selectedDrawCategory = selectedDrawCategory.value,
                    draws = home?.latestLotteries.orEmpty().values.map { it.toDrawResult() },
                    sportsMatches = matches,
                    isLoading = stateLoading,
                    isRefreshing = home?.refreshing == true,
                    error = stateError ?: home?.latestLotteriesError,
                    onRefresh = onRefreshHome,
                    onSportsMatchClick = onOpenSportsMatch,
                    contentPadding = listPadding,
                )
            }
            // Composed after the list inside the same Box, so the filter content is drawn over it.
            if (channel == HomeChannel.LOTTERY) {
                LotteryFilterContent(
                    showLotteryPlaySheet, lotteryPlayOptions, selectedLotteryPlayType, selectedLotterySubPlayValue,
                    recentLotteryPlayStore, selectedLottery, selectedLotterySubPlayLabel, selectedLotteryPlay,
                )
            }
            if (channel == HomeChannel.SPORTS) {
                // SchemeFilterDropdownContent returns a function that is invoked at once. The
                // third argument is true when any loaded item's title contains "世界杯".
                SchemeFilterDropdownContent(
                    showSportsSchemeFilterSheet, sportsPlayOptions,
                    home?.sportsContentItems.orEmpty().any { it.title.contains("世界杯") }, routeHint,
                    selectedSportsTopic, selectedSportsPlay, selectedSportsStatus, selectedSportsParlay, selectedSportsPrice,
                )()
            }
        }
    }
    // Only options marked available are listed; the sheet is composed outside the Column.
    if (showLotteryRankingSheet.value) {
        SchemeRankingSheet(
            options = home?.lotteryRankingOptions.orEmpty().filter { it.available }.map { HlmTabItem(it.key, it.label) },
            selected = selectedLotteryRanking.value,
            onRankingSelected = LotteryRankingSelect(selectedLotteryRanking, showLotteryRankingSheet),
            onDismiss = LotteryRankingDismiss(showLotteryRankingSheet),
        )
    }
    if (showSportsRankingSheet.value) {
        SchemeRankingSheet(
            options = home?.sportsContentRankingOptions.orEmpty().filter { it.available }.map { HlmTabItem(it.key, it.label) },
            selected = selectedSportsRanking.value,
            onRankingSelected = SportsRankingSelect(selectedSportsRanking, showSportsRankingSheet),
            onDismiss = SportsRankingDismiss(showSportsRankingSheet),
        )
    }
}

/**
 * Label followed by a 12dp drawn icon; the debounced click area covers both, plus the padding.
 */
@Composable
private fun FilterTrigger(label: String, onClick: () -> Unit) {
    Row(
        Modifier.debounceClickable(onClick = onClick).padding(start = 12.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(label, color = DradeTraColors.neutralStrong, fontSize = 12.sp)
        // The drawing itself is supplied by LotteryFilterTriggerCanvas.
        Canvas(Modifier.size(12.dp), onDraw = LotteryFilterTriggerCanvas)
    }
}
