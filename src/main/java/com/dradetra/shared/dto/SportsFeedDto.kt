/*
 * Holds one sport's feed of SportsMatchDto items; when decoding, only sport must be present,
 * others default to null or empty lists.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class SportsFeedDto(
    val sport: String,
    val source: String? = null,
    val updatedAt: String? = null,
    val selectedDate: String? = null,
    val dateTabs: List<String> = emptyList(),
    val items: List<SportsMatchDto> = emptyList(),
)
