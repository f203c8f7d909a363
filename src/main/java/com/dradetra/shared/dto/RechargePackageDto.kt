/*
 * Serializable recharge package with a CNY price, base and bonus red beans, and a separately
 * supplied amountRedBean that is not computed here.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class RechargePackageDto(
    val amountCny: Int,
    val baseRedBean: Int,
    val bonusRedBean: Int = 0,
    val amountRedBean: Int,
    val enabled: Boolean = true,
    val sortOrder: Int = 0
)
