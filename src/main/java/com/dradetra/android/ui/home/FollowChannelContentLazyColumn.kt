/*
 * Adds the follow channel's rows to a lazy list as a LazyListScope extension, and each call adds
 * exactly one item. Loading takes precedence over an error. When neither applies, it shows a fixed
 * empty-follow card instead of any list of followed content. The card's pill-shaped button passes
 * onOpenRecommend to debounceClickable.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable

internal fun LazyListScope.followChannelItems(
    isLoading: Boolean,
    error: String?,
    onRefresh: () -> Unit,
    onOpenRecommend: () -> Unit
) {
    val lazyColumn = this
    if (isLoading) {
        lazyColumn.item { LoadingState("正在加载关注方案...") }
    } else if (error != null) {
        lazyColumn.item { ErrorState(error, onRefresh) }
    } else {
        lazyColumn.item {
            // The same RoundedCornerShape(24.dp) is used for both clip and border, so the outline
            // follows the clipped card edge exactly.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(24.dp))
                    .background(DradeTraColors.surfaceCard)
                    .border(0.5.dp, DradeTraColors.borderSubtle, RoundedCornerShape(24.dp))
                    .padding(horizontal = 16.dp, vertical = 28.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("暂无关注", color = DradeTraColors.neutralStrong, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                Text("关注感兴趣的专家后，新方案会出现在这里", color = DradeTraColors.neutral, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                // A 999.dp corner radius is larger than half of this label's height, so clipping
                // turns it into a pill. Clip comes before background and the click modifier so the
                // fill and touch feedback stay inside that shape. Padding comes last, so the
                // padded area also responds to taps.
                Text(
                    text = "去推荐看看",
                    color = DradeTraColors.hit,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(DradeTraColors.surfaceHitSoft)
                        .debounceClickable(onClick = onOpenRecommend)
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
        }
    }
}
