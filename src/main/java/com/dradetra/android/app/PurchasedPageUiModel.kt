/*
 * Wraps the purchased-results DTO as this page's UI model.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.MobilePurchasedResultsDto

data class PurchasedPageUiModel(
    val results: MobilePurchasedResultsDto,
)
