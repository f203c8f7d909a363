/*
 * Holds one ledger entry as a serializable record; userId, entryType, amountDelta and createdAt
 * have no defaults, so they must always be supplied.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Fields with default values may be missing from the input when decoding, and then they read as
 * null.
 */
@Serializable
data class RedBeanLedgerItemDto(
    val id: String? = null,
    val userId: String,
    val orderId: String? = null,
    val schemeId: String? = null,
    val entryType: String,
    val amountDelta: Int,
    val balanceAfter: Int? = null,
    val settlementType: String? = null,
    val note: String? = null,
    val createdAt: String
)
