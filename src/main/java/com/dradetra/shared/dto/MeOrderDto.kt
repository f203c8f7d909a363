/*
 * Holds one order as a kotlinx.serialization record: the order's identity, amount, status and
 * creation time, plus optional scheme, author, payment, attribution, unlock and display-label
 * details.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Only id, schemeId, amount, status and createdAt have no default, so decoding fails if any of
 * them is absent. Every other field becomes null when it is missing from the input.
 */
@Serializable
data class MeOrderDto(
    val id: String,
    val schemeId: String,
    val schemeTitle: String? = null,
    val lotteryType: String? = null,
    val authorId: String? = null,
    val authorName: String? = null,
    val amount: Int,
    val status: OrderStatus,
    val paymentStatus: OrderPaymentStatus? = null,
    val paymentChannel: String? = null,
    val hasAttribution: Boolean? = null,
    val attributionState: String? = null,
    val attributionExplanation: String? = null,
    val unlocked: Boolean? = null,
    val unlockState: OrderUnlockState? = null,
    val unlockExplanation: String? = null,
    val productStateLabel: String? = null,
    val resultExplanation: String? = null,
    val amountLabel: String? = null,
    val createdAt: String,
    val paidAt: String? = null,
)
