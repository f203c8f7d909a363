/*
 * Holds one ledger entry for a user as a serializable record: a signed amount change, optional
 * links to a commission, withdrawal or source event, and optional after-entry counts.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Only userId, entryType, amountDelta and createdAt lack defaults, so decoding fails when any of
 * them is missing, while the defaulted fields may be absent.
 */
@Serializable
data class RedDiamondLedgerItemDto(
    val id: String? = null,
    val userId: String,
    val commissionRecordId: String? = null,
    val withdrawalRequestId: String? = null,
    val sourceEventType: String? = null,
    val sourceEventId: String? = null,
    val entryType: String,
    val amountDelta: Int,
    val availableAfter: Int? = null,
    val frozenAfter: Int? = null,
    val withdrawingAfter: Int? = null,
    val note: String? = null,
    val createdAt: String,
)
