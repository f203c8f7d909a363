/*
 * Turns a SchemeCardDto into a feed card. The title is rewritten by two regex replacements, and a
 * pill label and tone are derived from the play type, the lottery type and the domain. A hit stamp
 * is overlaid in the top-right corner when the scheme has hit. Clicks on the card and on the
 * author name go to separate debounced handlers.
 */
package com.dradetra.android.ui.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.data.formatPlayType
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.shared.dto.SchemeCardDto

/**
 * Group 1 is the digit run; SchemeCountTitleFormatter leaves the match unchanged when it does not
 * parse as an Int, for example when the digits overflow Int.
 */
private val schemeCountPattern = Regex("大底(\\d+)注")
/**
 * Needs at least five digits, so a shorter issue number is left as written.
 */
private val schemeIssuePattern = Regex("第(\\d{5,})期")

/**
 * A MetaPillTone entry whose name equals lotteryType, ignoring case, wins; otherwise the "events"
 * domain gives Sports and anything else Default. The label is the formatted play type when it is
 * non-blank, else the upper-cased lottery type, so "ssq" with no play type is labelled "SSQ".
 */
internal fun schemeMetaPill(scheme: SchemeCardDto): MetaPillModel {
    val tone = MetaPillTone.entries.firstOrNull { it.name.equals(scheme.lotteryType, ignoreCase = true) }
        ?: if (scheme.facets?.schemeDomain == "events") MetaPillTone.Sports else MetaPillTone.Default
    return MetaPillModel(scheme.playType?.takeIf { it.isNotBlank() }?.let(::formatPlayType) ?: scheme.lotteryType.uppercase(), tone)
}

/**
 * One feed card: title, summary, lottery pill, price and author. Scheme cards that have hit get a
 * stamp in the corner; posts hide the author row when showAuthor is false.
 */
@Composable
internal fun SchemeCardItem(
    scheme: SchemeCardDto,
    onClick: () -> Unit,
    onAuthorClick: () -> Unit,
    showAuthor: Boolean = true,
    compactPostSlots: Boolean = false,
) {
    // The count replacement runs first, and the issue pattern is then applied to its output.
    val title = scheme.title.replace(schemeCountPattern, SchemeCountTitleFormatter).replace(schemeIssuePattern, SchemeIssueTitleFormatter)
    val pill = schemeMetaPill(scheme)
    // Only a hitStatus of exactly "hit" gets a stamp; a missing hitScore falls back to "中".
    val stamp = scheme.hitStatus?.takeIf { it == "hit" }?.let { StampBadgeModel(scheme.hitScore ?: "中", StampTone.Hit) }
    // A Box is used so the stamp can be aligned over the text column.
    Box(
        Modifier
            .fillMaxWidth()
            .background(DradeTraColors.surfaceCard)
            .debounceClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = if (compactPostSlots) 8.dp else 12.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            if (!compactPostSlots && scheme.summary.isNotBlank()) {
                Text(scheme.summary, color = DradeTraColors.neutral, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Every tone except Default uses the brand color.
                Text(
                    pill.label,
                    color = if (pill.tone == MetaPillTone.Default) DradeTraColors.neutral else DradeTraColors.brand,
                    fontSize = 11.sp,
                    modifier = Modifier.clip(RoundedCornerShape(999.dp)).background(DradeTraColors.surfaceBrandSoft).padding(horizontal = 6.dp, vertical = 2.dp),
                )
                if (showAuthor) {
                    // weight with fill = false lets a long name shrink and ellipsize while the
                    // price still fits in the row.
                    Text(
                        scheme.authorName,
                        color = DradeTraColors.neutralStrong,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f, fill = false).debounceClickable(onClick = onAuthorClick),
                    )
                }
                // Any price above zero is shown with its unit; zero or less shows "免费".
                Text(if (scheme.price > 0) "${scheme.price}红豆" else "免费", color = DradeTraColors.hit, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
        // Composed after the column, so the stamp is drawn on top of the text.
        stamp?.let {
            Box(Modifier.align(Alignment.TopEnd).size(44.dp), contentAlignment = Alignment.Center) {
                Canvas(Modifier.size(44.dp), onDraw = SchemeHitStampDrawer)
                Text(it.label, color = DradeTraColors.resultRed, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
