/*
 * Holds five optional integer counts for kotlinx serialization; any field missing from input
 * decodes as null.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class MobilePurchasedResultsSummaryDto(
    val totalCount: Int? = null,
    val hitCount: Int? = null,
    val missCount: Int? = null,
    val pendingSettlementCount: Int? = null,
    val pendingDrawCount: Int? = null,
)
