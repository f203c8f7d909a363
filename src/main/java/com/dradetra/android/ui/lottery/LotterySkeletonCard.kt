package com.dradetra.android.ui.lottery

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.data.DrawResult
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable

/** The slot of a lottery whose draw has not arrived yet. */
@Composable
internal fun LotterySkeletonCard() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.surfaceCard, RoundedCornerShape(24.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(0.44f)
                .height(14.dp)
                .background(DradeTraColors.surfaceElevated, RoundedCornerShape(999.dp)),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            repeat(5) {
                Box(modifier = Modifier.size(26.dp).background(DradeTraColors.surfaceElevated, CircleShape))
            }
        }
    }
}

/** A past draw in the history list of the detail sheet. */
@Composable
internal fun HistoryItem(
    draw: DrawResult,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(DradeTraColors.surface)
            .debounceClickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = "第${draw.issue}期", color = DradeTraColors.neutralStrong, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.weight(1f))
            Text(text = draw.openDate, color = DradeTraColors.neutralSoft, fontSize = 12.sp)
        }
        DrawNumberBalls(draw = draw, ballSize = 22.dp)
    }
}

/** Red balls for the main numbers, then blue balls for the extra ones; kl8's twenty wrap. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun DrawNumberBalls(draw: DrawResult, ballSize: Dp) {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        draw.numbers.forEach { NumberBall(it, DradeTraColors.hit, ballSize) }
        draw.blueNumbers.forEach { NumberBall(it, DradeTraColors.Info, ballSize) }
    }
}

@Composable
private fun NumberBall(number: String, color: Color, size: Dp) {
    Box(
        modifier = Modifier.size(size).background(color, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = number, color = Color.White, fontSize = (size.value * 0.46f).sp, fontWeight = FontWeight.Bold)
    }
}
