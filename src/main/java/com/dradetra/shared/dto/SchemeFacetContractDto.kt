package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * 共用方案筛选合同，只负责承载字段。
 */
@Serializable
data class SchemeFacetContractDto(
    val schemeDomain: String,
    val schemeType: String,
    val sport: String? = null,
    val topic: String? = null,
    val playMode: String? = null,
    val parlayMode: String? = null,
    val competitionKey: String? = null,
    val league: String? = null,
    val eventDate: String? = null,
    val matchIds: List<String> = emptyList(),
    val priceRedBean: Int = 0,
)
