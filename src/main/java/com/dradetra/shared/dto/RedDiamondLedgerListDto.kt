package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class RedDiamondLedgerListDto(
    val items: List<RedDiamondLedgerItemDto> = emptyList(),
)
