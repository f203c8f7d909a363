/*
 * Renders a match summary card in one of two layouts, picked by MatchCardItem's homeSchedule flag.
 * The stacked layout has a header row with round, league and status badge above a home, score,
 * away row. The compact layout is a single row with a fixed-width info column, the two teams
 * around the score, and a scheme link. Both layouts share ScoreOrTime, which shows either the
 * score or the kick-off time depending on status, and TeamLogo, which chooses between a loaded
 * image, a generated shield and an initial. Only the stacked layout's badge marks a kick-off
 * within 30 minutes.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dradetra.android.ui.icons.SolidShieldIcon
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.theme.DradeTraTheme
import com.dradetra.android.ui.utils.debounceClickable

/**
 * Entry point for a single card. Everything shown comes from the MatchCardData argument, and taps
 * go to onClick through debounceClickable.
 */
@Composable
fun MatchCardItem(
    match: MatchCardData,
    onClick: () -> Unit,
    homeSchedule: Boolean = false,
    modifier: Modifier = Modifier
) {
    // The compact layout gets the caller's modifier and onClick unchanged. The early return keeps
    // the stacked layout from also being emitted.
    if (homeSchedule) {
        HomeScheduleMatchCardItem(data = match, onClick = onClick, modifier = modifier)
        return
    }
    // Modifier order matters here. clip comes before background so the fill takes the rounded
    // shape. The click handler comes before padding so the padded margin is still part of the tap
    // target.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(DradeTraColors.surfaceCard)
            .border(0.5.dp, DradeTraColors.borderSubtle, RoundedCornerShape(16.dp))
            .debounceClickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 5.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // 头部：轮次 + 赛事同行居左，状态固定右侧。
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The left group wraps its content, and SpaceBetween in the outer row pushes the badge
            // to the far edge.
            Row(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null round leaves no gap, because spacedBy only spaces children that are
                // actually emitted.
                match.round?.let {
                    Text(
                        text = it,
                        color = DradeTraColors.hit,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
                Text(
                    text = match.league,
                    color = DradeTraColors.neutral,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // isNearStart runs during composition and reads the clock at that moment. The label
            // only switches when this card recomposes.
            MatchStatusBadge(
                match.status,
                match.liveMinute,
                match.saleStatus,
                isNearStart = isNearStart(match)
            )
        }

        // 比分区
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both team blocks have weight 1f, so they split the leftover width equally and the
            // score or time stays centred.
            TeamBlock(
                teamName = match.homeTeam,
                sport = match.sport,
                logoUrl = match.homeTeamLogoUrl.orEmpty(),
                modifier = Modifier.weight(1f)
            )

            // The middle slot takes only its natural width, and the weighted team blocks share
            // whatever is left.
            ScoreOrTime(match.status, match.homeScore, match.awayScore, match.matchTime)

            TeamBlock(
                teamName = match.awayTeam,
                sport = match.sport,
                logoUrl = match.awayTeamLogoUrl.orEmpty(),
                modifier = Modifier.weight(1f),
                isAway = true
            )
        }
    }
}

/**
 * Compact row layout. The info column on the left, the teams with the score in the middle, and the
 * scheme label on the right are all truncated to one line.
 */
@Composable
private fun HomeScheduleMatchCardItem(
    data: MatchCardData,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same clip, background, border and click chain as the stacked card, but with more
    // vertical padding since there is a single row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(DradeTraColors.surfaceCard)
            .border(0.5.dp, DradeTraColors.borderSubtle, RoundedCornerShape(16.dp))
            .debounceClickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 58dp width keeps the middle section lined up across a list of cards. Longer
        // round or league text is ellipsized.
        Column(
            modifier = Modifier.width(58.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // A null or blank round shows the placeholder "--", so this line never collapses and
            // the column height stays the same.
            Text(
                text = data.round?.takeIf { it.isNotBlank() } ?: "--",
                color = DradeTraColors.hit,
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = data.league,
                color = DradeTraColors.neutralSoft,
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // drop(5) removes the first five characters. For the "yyyy-MM-dd HH:mm" layout those
            // are the year and its dash, which leaves month, day and time. Shorter strings just
            // come out shorter or empty.
            Text(
                text = data.matchTime.drop(5),
                color = DradeTraColors.neutralSoft,
                fontSize = 11.sp,
                maxLines = 1
            )
        }

        // Weight 1f here claims all the width the info column and scheme label leave free.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CompactTeamBlock(
                teamName = data.homeTeam,
                sport = data.sport,
                logoUrl = data.homeTeamLogoUrl.orEmpty(),
                modifier = Modifier.weight(1f)
            )
            // The score or time sits above a small text status from scheduleStatusLabel. Unlike
            // the badge, that status has no near-start case.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // For a match that hasn't started, this shows the same trimmed time as the info
                // column.
                ScoreOrTime(data.status, data.homeScore, data.awayScore, data.matchTime)
                Text(
                    text = scheduleStatusLabel(data),
                    color = DradeTraColors.neutralSoft,
                    fontSize = 10.sp,
                    maxLines = 1
                )
            }
            CompactTeamBlock(
                teamName = data.awayTeam,
                sport = data.sport,
                logoUrl = data.awayTeamLogoUrl.orEmpty(),
                modifier = Modifier.weight(1f),
                isAway = true
            )
        }

        // A count of zero or less shows the label without a number, so a negative schemeCount is
        // never printed.
        Text(
            text = if (data.schemeCount > 0) "方案 ${data.schemeCount} >" else "方案 >",
            color = DradeTraColors.hit,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }
}

/**
 * Compact team cell with the logo stacked over the name. isAway mirrors both alignments so each
 * side hugs its outer edge.
 */
@Composable
private fun CompactTeamBlock(
    teamName: String,
    sport: String,
    logoUrl: String,
    modifier: Modifier = Modifier,
    isAway: Boolean = false
) {
    // Column alignment places the logo, and textAlign places the text within the weighted width.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = if (isAway) Alignment.End else Alignment.Start
    ) {
        TeamLogo(teamName = teamName, logoUrl = logoUrl, sport = sport)
        Text(
            text = teamName,
            color = DradeTraColors.neutralStrong,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = if (isAway) TextAlign.End else TextAlign.Start,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

// A scheduled match whose kick-off ("yyyy-MM-dd HH:mm") is less than 30 minutes away.
private fun isNearStart(match: MatchCardData): Boolean = match.status == MatchStatus.SCHEDULE && runCatching {
    // The space is swapped for 'T' and the string cut to 16 characters to form ISO
    // "yyyy-MM-ddTHH:mm", which drops any seconds. Any text that still fails to parse makes
    // runCatching return false.
    val start = java.time.LocalDateTime.parse(match.matchTime.trim().replace(' ', 'T').take(16))
    val now = java.time.LocalDateTime.now()
    // The window is start in [now, now+30min). With start at 20:00: now 19:45 gives true, now
    // 19:30 gives false because start equals the upper bound, and now 20:01 gives false because
    // start is already past.
    !start.isBefore(now) && start.isBefore(now.plusMinutes(30))
}.getOrDefault(false)

/**
 * Plain text status for the compact card. The labels match MatchStatusBadge, but this has no
 * near-start case and no colours.
 */
private fun scheduleStatusLabel(match: MatchCardData): String = when (match.status) {
    // Without a live minute, the fixed in-play label is used.
    MatchStatus.LIVE -> match.liveMinute ?: "进行中"
    MatchStatus.FINISHED -> "完场"
    MatchStatus.CONFIRMED -> "已确认"
    MatchStatus.SETTLED -> "已结算"
    // A blank saleStatus is treated like null, so the generic schedule label shows instead of an
    // empty string.
    MatchStatus.SCHEDULE -> match.saleStatus?.takeIf { it.isNotBlank() } ?: "赛程"
}

/**
 * Full-width team cell with logo and name side by side. For the away side the logo comes after the
 * name, so both logos sit at the card's outer edges.
 */
@Composable
private fun TeamBlock(
    teamName: String,
    sport: String,
    logoUrl: String,
    modifier: Modifier = Modifier,
    isAway: Boolean = false
) {
    // Arrangement.End on the away side right-aligns the name and logo pair inside the weighted
    // space.
    Row(
        modifier = modifier,
        horizontalArrangement = if (isAway) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Home side puts the logo first, with a 7dp gap before the name.
        if (!isAway) {
            TeamLogo(teamName, logoUrl, sport = sport)
            Spacer(Modifier.width(7.dp))
        }
        Text(
            text = teamName,
            color = DradeTraColors.neutralStrong,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            textAlign = if (isAway) TextAlign.End else TextAlign.Start,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Away side puts the same 7dp gap and the logo after the name, mirroring the home block.
        if (isAway) {
            Spacer(Modifier.width(7.dp))
            TeamLogo(teamName, logoUrl, sport = sport)
        }
    }
}

/**
 * 队徽：优先显示真实图片，无图时降级为本地生成的占位图。
 */
@Composable
private fun TeamLogo(teamName: String, logoUrl: String, sport: String = "football") {
    // Takes the first character without trimming, so a name with a leading space gives a
    // blank-looking initial. An empty name gives "?".
    val initial = teamName.firstOrNull()?.toString() ?: "?"
    // Only the returned value decides which branch draws, and the raw logoUrl is never used
    // directly.
    val resolvedUrl = resolveTeamLogoUrl(teamName, sport, logoUrl)

    if (!resolvedUrl.isNullOrBlank()) {
        // An SVG data URI is not passed to AsyncImage. The locally drawn shield is shown instead.
        if (resolvedUrl.startsWith("data:image/svg+xml")) {
            GeneratedTeamLogo(teamName = teamName, sport = sport)
        } else {
            // Any other non-blank value is loaded as an image, cropped into a 26dp circle.
            AsyncImage(
                model = resolvedUrl,
                contentDescription = "$teamName 队徽",
                modifier = Modifier
                    .size(26.dp)
                    .clip(CircleShape)
                    .border(1.dp, DradeTraColors.borderSubtle.copy(alpha = 0.15f), CircleShape)
                    .background(DradeTraColors.surfaceCard),
                contentScale = ContentScale.Crop
            )
        }
    } else {
        // 无 URL：显示首字占位
        Box(
            modifier = Modifier
                .size(26.dp)
                .clip(CircleShape)
                .background(DradeTraColors.surfaceElevated)
                .border(1.dp, DradeTraColors.borderSubtle.copy(alpha = 0.15f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // Fallback used when the resolved URL is null or blank.
            Text(initial, color = DradeTraColors.neutral, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Draws a 26dp shield badge with the team's initial. Basketball, matched without regard to case,
 * uses the warning colours, and any other sport uses the brand colours.
 */
@Composable
private fun GeneratedTeamLogo(teamName: String, sport: String) {
    // Trims before taking the first character. A blank or empty name falls back to a fixed
    // character.
    val initial = teamName.trim().take(1).ifBlank { "队" }
    val isBasketball = sport.equals("basketball", ignoreCase = true)
    val foreground = if (isBasketball) DradeTraColors.warning else DradeTraColors.brand
    val background = if (isBasketball) DradeTraColors.surfaceWarningSoft else DradeTraColors.surfaceBrandSoft

    Box(
        modifier = Modifier
            .size(26.dp)
            .clip(CircleShape)
            .background(DradeTraColors.surfaceCard)
            .border(1.dp, DradeTraColors.borderSubtle.copy(alpha = 0.18f), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The shield is drawn first, so the Text that follows is layered on top of it, both
        // centred in the Box.
        SolidShieldIcon(size = 22.dp, color = background, borderColor = foreground) { }
        Text(
            text = initial,
            color = DradeTraColors.neutralStrong,
            fontSize = 10.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}

/**
 * Shows the score when one applies, otherwise the kick-off time without its first five characters.
 */
@Composable
private fun ScoreOrTime(status: MatchStatus, homeScore: Int?, awayScore: Int?, matchTime: String) {
    // LIVE and FINISHED always show a score line. CONFIRMED and SETTLED show one only when at
    // least one score is present; if both are null they fall back to the time. SCHEDULE always
    // shows the time.
    val isScored = status == MatchStatus.LIVE || status == MatchStatus.FINISHED
            || ((status == MatchStatus.CONFIRMED || status == MatchStatus.SETTLED)
            && (homeScore != null || awayScore != null))
    if (isScored) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A missing score prints as "-". For example, LIVE with both scores null renders "- :
            // -".
            Text(
                text = homeScore?.toString() ?: "-",
                color = DradeTraColors.neutralStrong,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Text(":", color = DradeTraColors.neutral, fontSize = 16.sp)
            Text(
                text = awayScore?.toString() ?: "-",
                color = DradeTraColors.neutralStrong,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    } else {
        Text(
            text = matchTime.drop(5),
            color = DradeTraColors.neutral,
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Chooses the header pill's text, background and text colour from the status.
 */
@Composable
private fun MatchStatusBadge(
    status: MatchStatus,
    liveMinute: String?,
    saleStatus: String?,
    isNearStart: Boolean
) {
    // The when is an expression with no else branch, so it must cover every MatchStatus value. A
    // new status needs a branch here and in scheduleStatusLabel.
    val (text, bgColor, textColor) = when (status) {
        MatchStatus.LIVE -> Triple(
            liveMinute ?: "进行中",
            DradeTraColors.brand.copy(alpha = 0.1f),
            DradeTraColors.brand
        )
        MatchStatus.FINISHED -> Triple(
            "完场",
            DradeTraColors.surfaceElevated,
            DradeTraColors.neutral
        )
        MatchStatus.CONFIRMED -> Triple(
            "已确认",
            DradeTraColors.surfaceHitSoft,
            DradeTraColors.hit
        )
        MatchStatus.SETTLED -> Triple(
            "已结算",
            DradeTraColors.surfaceElevated,
            DradeTraColors.neutral
        )
        // For scheduled matches, being near the start beats the sale status in both label and
        // colour.
        MatchStatus.SCHEDULE -> {
            val label = when {
                isNearStart -> "马上开赛"
                else -> saleStatus?.takeIf { it.isNotBlank() } ?: "赛程"
            }
            // The hit colours depend on saleStatus containing the fixed on-sale substring. Any
            // other non-blank saleStatus is shown as text but in neutral colours.
            val isSale = saleStatus?.contains("在售") == true
            when {
                isNearStart -> Triple(label, DradeTraColors.surfaceBrandSoft, DradeTraColors.brand)
                isSale -> Triple(label, DradeTraColors.surfaceHitSoft, DradeTraColors.hit)
                else -> Triple(label, DradeTraColors.surfaceElevated, DradeTraColors.neutral)
            }
        }
    }
    // Only LIVE gets bold text.
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(bgColor)
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = textColor,
        fontSize = 11.sp,
        fontWeight = if (status == MatchStatus.LIVE) FontWeight.Bold else FontWeight.Normal
    )
}

/**
 * Design-time preview of the stacked layout with a live match. The logo URLs are empty, so what
 * TeamLogo draws depends on what resolveTeamLogoUrl returns for these names.
 */
@Preview
@Composable
private fun MatchCardPreview() {
    DradeTraTheme {
        val liveMatch = MatchCardData(
            id = "h1", league = "英超", competitionKey = "E0",
            homeTeam = "阿森纳", awayTeam = "利物浦", sport = "football",
            status = MatchStatus.LIVE, homeScore = 2, awayScore = 1,
            matchTime = "2026-06-14 20:00", round = "周六001", liveMinute = "78'",
            homeTeamLogoUrl = "", awayTeamLogoUrl = ""
        )
        // homeSchedule is left at its default false, so the compact layout is not previewed.
        MatchCardItem(match = liveMatch, onClick = {})
    }
}
