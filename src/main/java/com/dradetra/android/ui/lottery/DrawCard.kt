/*
 * Renders one draw as a rounded, clickable card: a header row, a wrapping row of number balls,
 * then optional schedule lines. Each ball is drawn by DrawBall.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.data.DrawResult
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable

/**
 * One latest draw: lottery name, issue and date, the red then blue balls, and the state label.
 * schedule and lastUpdate are shown under the balls when not blank.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DrawCard(
    draw: DrawResult,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    schedule: String = "",
    lastUpdate: String = "",
) {
    // Order matters here. clip comes before background so the fill gets rounded corners, and
    // padding comes last so the click area covers the whole card, not just its content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(DradeTraColors.surfaceCard)
            .border(0.5.dp, DradeTraColors.borderSubtle, RoundedCornerShape(16.dp))
            .debounceClickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(draw.lotteryLabel, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text("第${draw.issue}期", color = DradeTraColors.neutral, fontSize = 12.sp)
            // The date's weight takes all spare width, which pushes the state label to the end of
            // the row.
            Text(draw.openDate, color = DradeTraColors.neutralSoft, fontSize = 12.sp, modifier = Modifier.weight(1f))
            // A cached snapshot gets a muted label colour and a live one gets the hit colour, both
            // on the same soft background.
            Text(
                draw.stateLabel,
                color = if (draw.isCachedSnapshot) DradeTraColors.neutralSoft else DradeTraColors.hit,
                fontSize = 11.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(DradeTraColors.surfaceHitSoft)
                    .padding(horizontal = 6.dp, vertical = 2.dp),
            )
        }
        // Balls wrap onto new lines when they don't fit; red numbers come first, then blue.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            draw.numbers.forEach { DrawBall(it, DradeTraColors.resultRed) }
            draw.blueNumbers.forEach { DrawBall(it, Color(0xFF2F6FDF)) }
        }
        // Blank values are dropped, so two blanks add no lines; otherwise schedule comes before
        // lastUpdate.
        listOf(schedule, lastUpdate).filter { it.isNotBlank() }.forEach {
            Text(it, color = DradeTraColors.neutralSoft, fontSize = 11.sp)
        }
    }
}

@Composable
private fun DrawBall(number: String, color: Color) {
    // Each ball is a fixed 28 dp circle with its number centred in white bold text.
    Box(Modifier.size(28.dp).clip(CircleShape).background(color), contentAlignment = Alignment.Center) {
        Text(number, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
