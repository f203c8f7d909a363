/*
 * Adds the sports channel rows to a lazy list: an optional header first, then exactly one of a
 * loading spinner, an error state, an empty-data message or one card per match. Loading is checked
 * before the error and the error before the matches, so existing matches are hidden while loading
 * is true or an error is set. Match rows are keyed by id and share one content type, so the list
 * keeps item identity and can reuse compositions between them.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.theme.DradeTraColors

internal fun LazyListScope.sportsChannelItems(
    headerContent: (@Composable () -> Unit)?,
    isLoading: Boolean,
    error: String?,
    matches: List<MatchCardData>,
    onRefresh: () -> Unit,
    onMatchClick: (String) -> Unit,
    homeSchedule: Boolean,
) {
    // Names the receiver scope so the item calls below read as list operations.
    val LazyColumn = this
    headerContent?.let { header ->
        LazyColumn.item {
            header()
        }
    }
    if (isLoading) {
        LazyColumn.item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 80.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = DradeTraColors.brand, strokeWidth = 2.dp)
            }
        }
    } else if (error != null) {
        LazyColumn.item {
            // onRefresh goes to ErrorState, which decides how the user can trigger it.
            ErrorState(error, onRefresh)
        }
    } else if (matches.isEmpty()) {
        LazyColumn.item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 80.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text("暂无数据", color = DradeTraColors.neutralSoft, fontSize = 14.sp)
            }
        }
    } else {
        // Duplicate match ids would produce duplicate keys, which lazy lists reject at runtime.
        LazyColumn.items(
            items = matches,
            key = MatchKeySelector,
            contentType = MatchContentTypeSelector,
        ) { match ->
            MatchCardItem(
                match = match,
                onClick = { onMatchClick(match.id) },
                homeSchedule = homeSchedule,
            )
        }
    }
}
