package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/** Single-scheme order·unlock DTO. */
@Serializable
data class ApiOrderDto(
    val id: String,
    val schemeId: String,
    val userId: String,
    val amount: Int,
    val status: OrderStatus,
    val paymentStatus: OrderPaymentStatus,
    val paymentChannel: String,
    val unlocked: Boolean,
    val unlockState: OrderUnlockState,
    val unlockExplanation: String,
    val amountLabel: String,
    val createdAt: String,
    val paidAt: String? = null,
)
