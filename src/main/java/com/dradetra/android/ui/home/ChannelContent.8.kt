package com.dradetra.android.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.icons.DradetraLineIcon
import com.dradetra.android.ui.icons.DradetraLineIconKind
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable

/**
 * Only title and loading are required; error and page default to null.
 */
private data class CommentSheetState(
    val title: String,
    val loading: Boolean,
    val error: String? = null,
    val page: WeChatCommentPage? = null
)

@Composable
private fun UnifiedStateCard(
    title: String,
    message: String,
    tone: StateTone,
    iconKind: DradetraLineIconKind? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    showSkeleton: Boolean = false
) {
    val colors = DradeTraColors
    /**
     * Outer padding sits outside the clip and border, so it acts as a margin; the second padding
     * insets the content inside the 24dp rounded card.
     */
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 18.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(colors.surfaceCard)
            .border(
                width = 0.5.dp,
                color = when (tone) {
                    StateTone.Neutral -> colors.borderSubtle
                    StateTone.Info -> colors.borderSubtle
                    // Danger cards get a faint 16% alpha danger border; other tones share the
                    // subtle border.
                    StateTone.Danger -> colors.danger.copy(alpha = 0.16f)
                },
                shape = RoundedCornerShape(24.dp)
            )
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        iconKind?.let {
            DradetraLineIcon(
                kind = it,
                tint = colors.neutralSoft,
                size = 18.dp
            )
        }
        Text(
            text = title,
            color = colors.neutralStrong,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = message,
            color = when (tone) {
                StateTone.Info -> colors.neutral
                StateTone.Danger -> colors.neutral
                StateTone.Neutral -> colors.neutral
            },
            fontSize = 12.sp,
            lineHeight = 18.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        // The skeleton is a single centered spinner below the message.
        if (showSkeleton) {
            ChannelStateSkeletonRows()
        }
        // The action appears only with a non-blank label and a non-null callback; a blank label
        // hides it even when a callback is given.
        if (!actionLabel.isNullOrBlank() && onAction != null) {
            Text(
                text = actionLabel,
                color = colors.brand,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .debounceClickable(onClick = onAction)
                    .padding(horizontal = 0.dp, vertical = 4.dp)
            )
        }
    }
}

@Composable
private fun ChannelStateSkeletonRows() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = DradeTraColors.brand,
            trackColor = DradeTraColors.surfaceBrandSoft,
            strokeWidth = 2.5.dp
        )
    }
}
