/*
 * Shows one sports match: a top bar with back, then either a hint text when the match is missing
 * or a card. The card holds the competition, teams and score, start time and state, an optional
 * scheme count and an analysis button. It starts no loads itself; the match and both callbacks
 * come from the caller.
 */
package com.dradetra.android.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradetra.android.ui.components.HlmButton
import com.dradetra.android.ui.components.HlmTopBar
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.shared.dto.SportsMatchDto

/**
 * One match as the home feed knows it; the analysis entry hands over to the home sports channel.
 */
@Composable
internal fun SportsMatchDetailScreen(
    contentPadding: PaddingValues,
    match: SportsMatchDto?,
    onBack: () -> Unit,
    onOpenAnalysisTab: (String) -> Unit,
) {
    // contentPadding is applied before background, so only the area inside the padding gets the
    // surface color.
    Column(modifier = Modifier.fillMaxSize().padding(contentPadding).background(DradeTraColors.surface)) {
        HlmTopBar(title = "赛事详情", onBackClick = onBack, containerColor = DradeTraColors.surfaceCard)
        if (match == null) {
            Text("比赛信息暂不可用，请返回列表刷新。", modifier = Modifier.padding(16.dp), color = DradeTraColors.neutral, fontSize = 14.sp)
            // Leaves only the outer Column lambda, so the card is skipped but the top bar stays
            // and back still works.
            return@Column
        }
        // The first 16dp is a margin around the card, and the second 16dp is inner spacing inside
        // the rounded background.
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp).background(DradeTraColors.surfaceCard, RoundedCornerShape(20.dp)).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Prefers competitionShort over competition. listOfNotNull drops missing parts, so no
            // separator dangles; with only a competition "League" and code "001" the text is
            // "League · 001", and with both missing it is empty.
            Text(
                listOfNotNull(match.competitionShort ?: match.competition, match.matchCode).joinToString(" · "),
                color = DradeTraColors.neutralSoft,
                fontSize = 13.sp,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Both team names take weight(1f), so they get equal widths and the score stays
                // centred between them.
                Text(match.homeTeam, modifier = Modifier.weight(1f), textAlign = TextAlign.Center, color = DradeTraColors.neutralStrong, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                // A score shows only when both sides are present, for example "2 : 1"; if either
                // is null it reads "VS".
                Text(
                    if (match.homeScore != null && match.awayScore != null) "${match.homeScore} : ${match.awayScore}" else "VS",
                    color = DradeTraColors.hit,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                Text(match.awayTeam, modifier = Modifier.weight(1f), textAlign = TextAlign.Center, color = DradeTraColors.neutralStrong, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            }
            // take(16) keeps the date, hour and minute of an ISO date-time and the T becomes a
            // space. saleStatus wins over publicState, and a null state leaves only the time.
            Text(
                listOfNotNull(match.startsAt.take(16).replace('T', ' '), match.saleStatus ?: match.publicState).joinToString(" · "),
                color = DradeTraColors.neutral,
                fontSize = 13.sp,
            )
            // Nothing is shown when schemeCount is null or zero or below.
            match.schemeCount?.takeIf { it > 0 }?.let { Text("$it 个方案", color = DradeTraColors.hit, fontSize = 13.sp) }
            // Always passes the fixed key "sports".
            HlmButton(text = "查看赛事分析", onClick = { onOpenAnalysisTab("sports") })
        }
    }
}
