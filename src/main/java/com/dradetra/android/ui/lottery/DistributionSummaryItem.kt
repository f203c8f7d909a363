/*
 * Wraps DistributionSummaryRow, passing the precomputed summary text through unchanged.
 */
package com.dradetra.android.ui.lottery

import androidx.compose.runtime.Composable

@Composable
internal fun DistributionSummaryItem(
    summary: String,
) {
    DistributionSummaryRow(summary)
}
