package com.dradetra.android.ui.lottery

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Preview(showBackground = true)
@Composable
private fun LotteryScreenPreview() {
    // Category "双色球" takes the draws branch. With empty draws, no loading flag and no error, the
    // preview renders the "暂未获取到开奖数据" empty state.
    LotteryScreenContent(
        state = LotteryUiState(
            selectedCategory = "双色球",
            selectedSportsCategory = "全部",
            draws = emptyList(),
            sportsResults = emptyList(),
            analysis = null,
            lotteries = listOf(
                LotteryItem("双色球", "🔴", "双色球"),
                LotteryItem("大乐透", "🟡", "大乐透"),
            ),
            availableCategories = listOf("双色球", "大乐透", "体彩竞彩"),
            availableSportsCategories = listOf("全部", "FIFA世界杯", "NBA篮球"),
            drawsLoading = false,
            sportsLoading = false,
            drawsError = null,
            sportsError = null,
            selectedDetailDraw = null,
            detailLoading = false,
            detailError = null,
        ),
        paddingValues = PaddingValues(0.dp),
        onRefreshSports = {},
        onRefreshDraws = {},
        onLoadDetail = {},
    )
}
