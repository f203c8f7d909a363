/*
 * Serializable balance record for one user; only userId is required, so absent amounts decode as
 * zero and an absent updatedAt as null.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class RedDiamondBalanceDto(
    val userId: String,
    val availableAmount: Int = 0,
    val frozenAmount: Int = 0,
    val withdrawingAmount: Int = 0,
    val lifetimeEarnedAmount: Int = 0,
    val lifetimeWithdrawnAmount: Int = 0,
    val currency: String = "red_diamond",
    val updatedAt: String? = null,
)
