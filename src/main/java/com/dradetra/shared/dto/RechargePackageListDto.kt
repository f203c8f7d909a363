/*
 * Serializable wrapper holding a list of recharge package entries.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Missing items decode to an empty list.
 */
@Serializable
data class RechargePackageListDto(
    val items: List<RechargePackageDto> = emptyList()
)
