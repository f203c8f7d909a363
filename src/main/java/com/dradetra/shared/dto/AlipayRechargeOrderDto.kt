/*
 * Holds one recharge order's amounts, status and timestamps as a serializable value.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * When decoding, bonusRedBean, providerTradeNo and paidAt may be absent and take their defaults.
 */
@Serializable
data class AlipayRechargeOrderDto(
    val outTradeNo: String,
    val userId: String,
    val amountCny: Int,
    val baseRedBean: Int,
    val bonusRedBean: Int = 0,
    val amountRedBean: Int,
    val status: String,
    val providerTradeNo: String? = null,
    val createdAt: String,
    val paidAt: String? = null
)
