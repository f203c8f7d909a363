/*
 * Holds one commission record for kotlinx.serialization, with integer amounts and string statuses.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Decoding fails without id or createdAt; other absent fields take their defaults.
 */
@Serializable
data class RevenueCommissionDto(
    val id: String,
    val commissionType: String = "",
    val sourceEventType: String = "",
    val beneficiaryRole: String? = null,
    val amountBase: Int = 0,
    val commissionRateBps: Int = 0,
    val commissionAmount: Int = 0,
    val redDiamondAmount: Int = 0,
    val status: String = "",
    val riskStatus: String? = null,
    val createdAt: String,
    val updatedAt: String? = null
)
