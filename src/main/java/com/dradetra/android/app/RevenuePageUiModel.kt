/*
 * Revenue page model; the overview is required, while the ledger list and its failure flag have
 * defaults.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.RedDiamondLedgerItemDto
import com.dradetra.shared.dto.RevenueOverviewDto

data class RevenuePageUiModel(
    val overview: RevenueOverviewDto,
    val ledgerItems: List<RedDiamondLedgerItemDto> = emptyList(),
    val ledgerLoadFailed: Boolean = false,
)
