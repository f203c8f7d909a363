package com.dradetra.android.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradetra.android.data.DrawResult
import com.dradetra.android.ui.lottery.DrawCard
import com.dradetra.android.ui.lottery.LotteryDetailBottomSheet
import com.dradetra.android.ui.lottery.LotteryDetailUiState
import com.dradetra.android.ui.lottery.fetchLotteryDetail
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.RefreshViewport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun DrawChannelContent(
    selectedDrawCategory: String,
    draws: List<DrawResult>,
    sportsMatches: List<MatchCardData>,
    isLoading: Boolean,
    isRefreshing: Boolean = false,
    error: String?,
    onRefresh: () -> Unit,
    onSportsMatchClick: (String) -> Unit,
    contentPadding: PaddingValues,
    listStateKey: String = "draw-content",
    headerContent: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val listState = rememberContentLazyListState(listStateKey)
    val isSportsCategory = selectedDrawCategory == "体彩竞彩"
    val detailScope = rememberCoroutineScope()
    // Detail results are cached per draw key for as long as this composable stays in composition.
    val detailStates = remember { mutableStateMapOf<String, LotteryDetailUiState>() }
    var selectedDraw by remember { mutableStateOf<DrawResult?>(null) }
    // Falls back to Idle when nothing is selected or no fetch has been recorded for the selected
    // draw.
    val activeDetailState = selectedDraw?.let { detailStates[it.detailKey()] } ?: LotteryDetailUiState.Idle

    RefreshViewport(
        modifier = modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        // Pull-to-refresh is only allowed while the list is scrolled to the very top.
        canRefresh = {
            listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
        }
    ) {
        val resolvedPadding = PaddingValues(
            start = 16.dp,
            top = 12.dp,
            end = 16.dp,
            bottom = contentPadding.calculateBottomPadding() + 28.dp
        )
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .background(DradeTraColors.surface),
            contentPadding = resolvedPadding,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            headerContent?.let { header ->
                item(key = "header") { header() }
            }
            when {
                // The loading placeholder shows only when both lists are empty, so existing items
                // stay visible during a reload.
                isLoading && draws.isEmpty() && sportsMatches.isEmpty() -> {
                    item(key = "loading") { LoadingPlaceholder() }
                }
                // A non-blank error replaces the list content even when items are available.
                !error.isNullOrBlank() -> {
                    item(key = "error") { ErrorPlaceholder(message = error, onRetry = onRefresh) }
                }
                isSportsCategory -> {
                    items(sportsMatches) { match ->
                        MatchCard(match = match, onClick = onSportsMatchClick)
                    }
                }
                else -> {
                    items(draws) { draw ->
                        DrawCard(
                            draw = draw,
                            onClick = {
                                openDetail(
                                    draw = draw,
                                    detailStates = detailStates,
                                    detailScope = detailScope,
                                    onSelectedDrawChange = { selectedDraw = it }
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    selectedDraw?.let { selectedDrawValue ->
        LotteryDetailBottomSheet(
            draw = selectedDrawValue,
            gameTypeTab = "",
            state = activeDetailState,
            onDismiss = { selectedDraw = null },
            onRetry = {
                openDetail(
                    draw = selectedDrawValue,
                    detailStates = detailStates,
                    detailScope = detailScope,
                    onSelectedDrawChange = { selectedDraw = it }
                )
            }
        )
    }
}

private fun openDetail(
    draw: DrawResult,
    detailStates: MutableMap<String, LotteryDetailUiState>,
    detailScope: CoroutineScope,
    onSelectedDrawChange: (DrawResult?) -> Unit
) {
    // The selection is set before the cache check so a draw whose detail is already loaded or
    // loading still opens the sheet.
    onSelectedDrawChange(draw)
    val key = draw.detailKey()
    val currentState = detailStates[key]
    // Only Success and Loading stop a new fetch, so an Error, Idle or absent entry is fetched
    // again; this is what lets the sheet's retry and a re-tap recover.
    if (currentState is LotteryDetailUiState.Success || currentState is LotteryDetailUiState.Loading) {
        return
    }
    detailStates[key] = LotteryDetailUiState.Loading
    detailScope.launch {
        detailStates[key] = fetchLotteryDetail(draw)
            .fold(
                onSuccess = { detail -> LotteryDetailUiState.Success(detail) },
                onFailure = { LotteryDetailUiState.Error("") }
            )
    }
}

private fun DrawResult.detailKey(): String {
    // Type is lowercased, so "SSQ" with issue 101 and "ssq" with issue 101 share the key
    // "ssq:101".
    return "${lotteryType.lowercase()}:${issue}"
}

/**
 * "/api/schemes/42/detail?x=1" gives "42"; a missing marker or empty segment gives null.
 */
private fun extractSchemeIdFromNoticeLink(link: String?): String? {
    if (link.isNullOrBlank()) return null
    // Trailing slashes are trimmed, so "/a/schemes/" no longer contains the marker and yields
    // null.
    val normalized = link.substringBefore('?').trimEnd('/')
    val marker = "/schemes/"
    val markerIndex = normalized.indexOf(marker)
    if (markerIndex < 0) return null
    return normalized
        .substring(markerIndex + marker.length)
        .substringBefore('/')
        .takeIf { it.isNotBlank() }
}
