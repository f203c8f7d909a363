/*
 * Serializable wrapper for ledger items; an absent items field decodes as an empty list.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class RedBeanLedgerListDto(
    val items: List<RedBeanLedgerItemDto> = emptyList(),
)
