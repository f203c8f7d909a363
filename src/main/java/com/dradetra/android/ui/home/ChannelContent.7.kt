package com.dradetra.android.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.icons.DradetraLineIconKind
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable

@Composable
private fun QuickEntryRow(
    entries: List<String>,
    onEntryClick: (String) -> Unit
) {
    // SpaceBetween spreads the entries across the full width, and a single entry sits at the
    // start. An empty list still draws the bordered bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.surfaceCard)
            .border(0.5.dp, DradeTraColors.borderSubtle)
            .padding(start = 16.dp, end = 16.dp, top = 9.dp, bottom = 9.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clipping to a 999.dp radius before the click modifier gives a pill-shaped ripple. The
        // padding after it makes the touch target larger than the text.
        entries.forEach { entry ->
            Text(
                text = entry,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .debounceClickable { onEntryClick(entry) }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = DradeTraColors.neutralStrong,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
internal fun LoadingState(message: String) {
    // The first padding is an outer margin, so the clip, background and border come after it to
    // draw the card inside that margin. The second padding then insets the skeleton rows from the
    // card edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 18.dp, bottom = 18.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(DradeTraColors.surfaceCard)
            .border(0.5.dp, DradeTraColors.borderSubtle, RoundedCornerShape(24.dp))
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ChannelStateSkeletonRows()
    }
}

@Composable
internal fun ErrorState(message: String, onRetry: () -> Unit) {
    // ifBlank also catches whitespace-only messages, not just empty ones.
    UnifiedStateCard(
        title = "暂时打不开内容",
        message = message.ifBlank { "网络状态不稳定，请稍后再试。" },
        tone = StateTone.Info,
        icon = DradetraLineIconKind.Reload,
        actionLabel = "重新加载 >",
        onAction = onRetry
    )
}

/**
 * Matching is exact, so any other text is shown unchanged.
 */
@Composable
internal fun EmptyState(
    message: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null
) {
    // Known placeholder texts are replaced by a friendlier description
    val description = when (message) {
        "暂无内容" -> "新的资讯和方案会在这里出现。"
        "暂无数据" -> "相关数据同步后会在这里显示。"
        "暂无赛事方案" -> "当前筛选下暂无赛事方案，可切换运动类型或调整筛选。"
        else -> message
    }
    UnifiedStateCard(
        title = "暂时没有更新",
        message = description,
        tone = StateTone.Neutral,
        icon = DradetraLineIconKind.Reload,
        actionLabel = actionLabel,
        onAction = onAction
    )
}
