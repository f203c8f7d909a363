package com.dradetra.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.icons.DradetraLineIcon
import com.dradetra.android.ui.icons.DradetraLineIconKind
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.theme.DradeTraTouch
import com.dradetra.android.ui.utils.debounceClickable

/** Back arrow and title in one row; the caller adds any status bar inset. */
@Composable
fun HlmTopBar(
    title: String,
    onBack: () -> Unit = {},
    // Callers name the back callback either way; onBackClick falls back to onBack.
    onBackClick: () -> Unit = onBack,
    modifier: Modifier = Modifier,
    containerColor: Color = Color.Transparent,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(DradeTraTouch.MinTarget.dp)
            .background(containerColor),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(DradeTraTouch.MinTarget.dp)
                .debounceClickable(onClickLabel = "返回", onClick = onBackClick),
            contentAlignment = Alignment.Center,
        ) {
            DradetraLineIcon(DradetraLineIconKind.Back, DradeTraColors.neutralStrong, 22.dp)
        }
        Text(
            text = title,
            color = DradeTraColors.neutralStrong,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
