package com.dradetra.android.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.theme.DradeTraTheme
import com.dradetra.android.ui.utils.debounceClickable

// Footer below a channel list: a spinner while loading, a retry action after an error,
// a load-more action while more items exist, and an end-of-list note otherwise.
@Composable
private fun LoadMoreFooter(
    isLoading: Boolean,
    hasMore: Boolean,
    error: String?,
    onLoadMore: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Order decides the state: loading wins over an error, and an error wins over hasMore, so
        // a failed page shows retry even while more items exist. Only when nothing is loading, no
        // error is set and hasMore is false does the end note show.
        when {
            isLoading -> CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = DradeTraColors.brand,
                strokeWidth = 2.dp,
                trackColor = DradeTraColors.borderMuted,
            )
            // Retry calls the same onLoadMore as the load-more action, so the caller treats a
            // retry as another load of the next page.
            error != null -> Text(
                text = "点一下重试",
                modifier = Modifier
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(999.dp))
                    .debounceClickable(onClick = onLoadMore)
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                color = DradeTraColors.brand,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
            // A 999.dp corner radius is larger than half the text's height, so the clip gives a
            // pill shape. Padding comes after clip and click, so the padded area is inside the
            // pill and responds to taps.
            hasMore -> Text(
                text = "加载更多",
                modifier = Modifier
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(999.dp))
                    .debounceClickable(onClick = onLoadMore)
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                color = DradeTraColors.brand,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
            else -> Text(
                text = "已看完当前内容",
                color = DradeTraColors.neutralSoft,
                fontSize = 12.sp,
            )
        }
    }
}

@Preview
@Composable
fun ChannelContentPreview() {
    DradeTraTheme {
        Column(modifier = Modifier.background(DradeTraColors.background)) {
        }
    }
}
