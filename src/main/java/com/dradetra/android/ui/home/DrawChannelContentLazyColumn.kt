/*
 * Builds the rows of a lazy list for a draw channel and works as a function applied to a
 * LazyListScope. An optional header row comes first. After it comes exactly one state row
 * (loading, error or empty) or the full item list, with the isSportsCategory flag choosing between
 * sports matches and draws. A tap on a match calls onSportsMatchClick with the match id. A tap on
 * a draw card writes that draw into activeDrawState, so anything reading that state sees the last
 * tapped draw.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import com.dradetra.android.data.DrawResult
import com.dradetra.android.ui.lottery.DrawCard
import com.dradetra.android.ui.lottery.LotteryDetailUiState
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing (LazyListScope) -> Unit lets an instance be passed straight in as lazy list
 * content. It reads its constructor values each time it is invoked, so showing new data needs a
 * new instance.
 */
private class DrawChannelContentLazyColumn(
    private val headerContent: (@Composable () -> Unit)?,
    private val isLoading: Boolean,
    private val error: String?,
    private val isSportsCategory: Boolean,
    private val sportsMatches: List<MatchCardData>,
    private val draws: List<DrawResult>,
    private val onRefresh: () -> Unit,
    private val onSportsMatchClick: (String) -> Unit,
    private val detailStates: SnapshotStateMap<String, LotteryDetailUiState>,
    private val coroutineScope: CoroutineScope,
    private val activeDrawState: MutableState<DrawResult?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        if (headerContent != null) {
            lazyColumn.item {
                headerContent()
            }
        }
        // The branch order sets precedence: loading hides an error, and an error hides the empty
        // and list states. For example, isLoading true with a non-null error still shows only the
        // loading row.
        if (isLoading) {
            lazyColumn.item {
                LoadingState(if (isSportsCategory) "正在加载体育心选..." else "正在加载情报...")
            }
        } else if (error != null) {
            lazyColumn.item {
                ErrorState(error, onRefresh)
            }
        } else if (isSportsCategory && sportsMatches.isEmpty()) {
            lazyColumn.item {
                EmptyState("近期暂无焦点赛事情报")
            }
        } else if (!isSportsCategory && draws.isEmpty()) {
            lazyColumn.item {
                EmptyState("当前类别暂无开奖情报")
            }
        } else {
            if (isSportsCategory) {
                // Match rows are keyed by id, and Compose rejects duplicate keys in one list, so
                // ids in sportsMatches must be unique. Using league as contentType lets rows from
                // the same league reuse compositions.
                lazyColumn.items(
                    count = sportsMatches.size,
                    key = { index -> sportsMatches[index].id },
                    contentType = { index -> sportsMatches[index].league },
                    itemContent = { index ->
                        val match = sportsMatches[index]
                        MatchCardItem(
                            match = match,
                            onClick = { onSportsMatchClick(match.id) }
                        )
                    }
                )
            } else {
                // Draw keys must be unique for the same reason.
                lazyColumn.items(
                    count = draws.size,
                    key = { index -> DrawKey(draws[index]) },
                    contentType = { index -> DrawCardType(draws[index]) },
                    itemContent = { index ->
                        val draw = draws[index]
                        DrawCard(
                            draw = draw,
                            onClick = {
                                activeDrawState.value = draw
                            }
                        )
                    }
                )
            }
        }
    }
}
