/*
 * Feeds ActionZone the detail's ruleHref, or rulesUrl when ruleHref is null, along with the
 * history click callback.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.Composable
import com.dradetra.shared.dto.LotteryDetailDto

@Composable
internal fun DetailActionZoneItem(
    detail: LotteryDetailDto,
    onHistoryClick: () -> Unit,
) {
    ActionZone(
        detail.ruleHref ?: detail.rulesUrl,
        onHistoryClick,
    )
}
