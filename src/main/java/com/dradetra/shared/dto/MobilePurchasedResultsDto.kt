/*
 * Serializable payload of purchased items plus an optional summary, which is null when absent.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class MobilePurchasedResultsDto(
  val items: List<MobilePurchasedItemDto>,
  val summary: MobilePurchasedResultsSummaryDto? = null,
)
