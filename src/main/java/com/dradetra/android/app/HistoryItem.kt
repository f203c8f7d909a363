/*
 * Renders an author's recent schemes as a vertical list of tappable cards, each showing lottery
 * and issue, title and hit label. HistoryItem binds a scheme detail's authorRecentRecords and the
 * click callback into HistorySection inside a lazy list item. HistorySection builds one row per
 * record and hands that record's schemeId to onSchemeClick on tap.
 */
package com.dradetra.android.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.background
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

import com.dradetra.android.data.formatLotteryLabel
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.shared.dto.SchemeAuthorRecentRecordDto
import com.dradetra.shared.dto.SchemeDetailDto

private class HistoryItem(
    private val detail: SchemeDetailDto,
    private val onSchemeClick: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        HistorySection(
            records = detail.authorRecentRecords,
            onSchemeClick = onSchemeClick,
        )
    }
}

/** The author's recent schemes: lottery and issue, title and hit label; a tap opens the scheme. */
@Composable
internal fun HistorySection(
    records: List<SchemeAuthorRecentRecordDto>,
    onSchemeClick: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // One card per record, in list order; an empty list leaves the column with no rows.
        records.forEach { record ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(DradeTraColors.surfaceCard)
                    .debounceClickable { onSchemeClick(record.schemeId) }
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Weight 1 gives this column all width left after the hit label, so the label
                // keeps its size while the one-line title is cut short.
                Column(modifier = Modifier.weight(1f)) {
                    // Only a null lotteryLabel falls back to formatLotteryLabel(lotteryType); an
                    // empty label is kept, giving just a space and the issue, such as " 123".
                    Text(
                        text = "${record.lotteryLabel ?: formatLotteryLabel(record.lotteryType)} ${record.issue}",
                        color = DradeTraColors.neutralSoft,
                        fontSize = 12.sp,
                    )
                    Text(text = record.title, color = DradeTraColors.neutralStrong, fontSize = 14.sp, maxLines = 1)
                }
                Text(text = record.hitLabel, color = DradeTraColors.hit, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
