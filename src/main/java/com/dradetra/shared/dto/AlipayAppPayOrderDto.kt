/*
 * Serializable record of an Alipay app-pay order: trade number, CNY and red-bean amounts, order
 * string, status.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * When decoding, a missing bonusRedBean becomes 0; every other field must be present.
 */
@Serializable
data class AlipayAppPayOrderDto(
    val outTradeNo: String,
    val amountCny: Int,
    val baseRedBean: Int,
    val bonusRedBean: Int = 0,
    val amountRedBean: Int,
    val orderString: String,
    val status: String
)
