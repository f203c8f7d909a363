/*
 * Serializable request holding one required integer amountCny, with no default, for an Alipay
 * app-pay order.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateAlipayAppPayOrderRequestDto(
    val amountCny: Int,
)
