package com.dradetra.android.ui.lottery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradetra.android.data.DrawResult
import com.dradetra.android.ui.home.MatchCardItem
import com.dradetra.android.ui.theme.PrimaryRed

@Composable
internal fun LotteryScreenContent(
    state: LotteryUiState,
    paddingValues: PaddingValues,
    onRefreshSports: () -> Unit,
    onRefreshDraws: () -> Unit,
    onLoadDetail: (DrawResult) -> Unit
) {
    val categories = state.availableCategories
    // Seeded from state only on first composition; later changes to state.selectedCategory do not
    // reset it, and tab taps change only this local value.
    var selectedCategory by remember { mutableStateOf(state.selectedCategory) }
    val sportsCategories = state.availableSportsCategories
    var selectedSportsCategory by remember { mutableStateOf(state.selectedSportsCategory) }
    // Starts collapsed and is reset to false whenever a sports sub-category is picked, so World
    // Cup matches stay hidden after switching tabs.
    var showWorldCupResults by remember { mutableStateOf(false) }
    // 根据开关状态决定是否显示世界杯入口和比赛
    val visibleSportsResults = if (showWorldCupResults) {
        state.sportsResults.map { it.toMatchCardData() }
    } else {
        // Without the toggle, any league whose name contains "世界杯" is dropped, e.g. 5 results with
        // 2 World Cup matches show 3 cards.
        state.sportsResults.filter { !it.league.contains("世界杯") }.map { it.toMatchCardData() }
    }
    // Comes from state rather than the local filter, so the entry can show even when no World Cup
    // match is currently filtered out.
    val showWorldCupEntry = state.hiddenWorldCupCount > 0
    var activeDraw by remember { mutableStateOf<DrawResult?>(null) } // 当前点击的开奖数据
    val sportsResults = state.sportsResults // 缓存体育赛事列表
    val draws = state.draws // 缓存开奖数据列表
    val lotteries = state.lotteries
    // 赛事列表为空时的提示文字，以及是否提供查看世界杯赛程的操作
    val sportsEmptyTitle = if (selectedSportsCategory == "全部" || sportsResults.isEmpty() || state.hiddenWorldCupCount > 0) {
        "暂未获取到赛程数据"
    } else {
        "暂无 ${selectedSportsCategory} matches today"
    }
    val sportsEmptyAction = state.hiddenWorldCupCount > 0
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            top = paddingValues.calculateTopPadding(),
            bottom = paddingValues.calculateBottomPadding(),
        )
    ) { // 主分类横向滚动 TabRow
        item {
            LotteryCategoryTabs(
                categories = categories,
                selectedCategory = selectedCategory,
                onCategorySelected = { selectedCategory = it },
            )
        }
        // The tabs and entry items are emitted before the match list, which sits in a second block
        // with the same condition.
        if (selectedCategory == "体彩竞彩") { // 体彩竞彩：子分类横向滚动 TabRow 与世界杯入口
            item {
                SportsCategoryTabs(
                    categories = sportsCategories,
                    selectedCategory = selectedSportsCategory,
                    onCategorySelected = {
                        selectedSportsCategory = it
                        showWorldCupResults = false
                    },
                )
            }
            if (showWorldCupEntry) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { showWorldCupResults = !showWorldCupResults }
                            .padding(vertical = 8.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = if (showWorldCupResults) "收起世界杯赛程" else "查看世界杯赛程",
                            color = PrimaryRed,
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
        if (selectedCategory == "体彩竞彩") { // 体彩竞彩：赛事列表
            when {
                // Branch order matters. The spinner shows only while nothing is cached. An error
                // then replaces the list even if old results exist.
                state.sportsLoading && sportsResults.isEmpty() -> {
                    item {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(color = PrimaryRed)
                        }
                    }
                }

                state.sportsError != null -> {
                    item {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(
                                text = state.sportsError,
                                color = Color.Gray,
                                fontSize = 14.sp,
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            Button(onClick = onRefreshSports) {
                                Text("重试")
                            }
                        }
                    }
                }

                visibleSportsResults.isEmpty() -> {
                    item {
                        val action = if (sportsEmptyAction) {
                            // The label and callback are paired for EmptyState. Tapping expands
                            // World Cup matches so the filtered-out ones show.
                            Pair("点击查看世界杯赛程") { showWorldCupResults = true }
                        } else null
                        EmptyState(message = sportsEmptyTitle, action = action)
                    }
                }

                else -> {
                    items(visibleSportsResults) { match ->
                        MatchCardItem(match = match, onClick = {})
                    }
                    item {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = "点击查看世界杯赛程 >",
                                color = PrimaryRed,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        } else { // 其他彩种：开奖列表
            when {
                // Unlike sports, both the spinner and the error apply only when no draws are
                // cached, so stale draws stay visible during a reload or after a failure.
                draws.isEmpty() && state.drawsLoading -> {
                    item {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(color = PrimaryRed)
                        }
                    }
                }

                state.drawsError != null && draws.isEmpty() -> {
                    item {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(
                                text = state.drawsError,
                                color = Color.Gray,
                                fontSize = 14.sp,
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            Button(onClick = onRefreshDraws) {
                                Text("重试")
                            }
                        }
                    }
                }

                draws.isEmpty() -> {
                    item {
                        EmptyState(
                            emoji = "📅",
                            message = "暂未获取到开奖数据",
                            subtext = "开奖通常在周二、四、日晚间更新",
                        )
                    }
                }

                else -> {
                    items(draws) { draw ->
                        // 按彩种类型查找对应彩种的开奖时间说明
                        val lottery = lotteries.find { it.type == draw.lotteryType }
                        val lotterySchedule = lottery?.schedule ?: ""
                        DrawCard(
                            draw = draw,
                            schedule = lotterySchedule,
                            onClick = {
                                activeDraw = draw
                                onLoadDetail(draw)
                            },
                        )
                    }
                    item {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = "点击卡片查看走势、开奖详情与赔率 >",
                                color = PrimaryRed,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}
