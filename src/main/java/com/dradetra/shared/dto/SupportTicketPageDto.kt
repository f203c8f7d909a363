/*
 * Holds one page of support tickets and a cursor for the next page.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing fields decode as an empty last page.
 */
@Serializable
data class SupportTicketPageDto(
    val items: List<SupportTicketDto> = emptyList(),
    val nextCursor: String? = null,
    val hasMore: Boolean = false,
)
