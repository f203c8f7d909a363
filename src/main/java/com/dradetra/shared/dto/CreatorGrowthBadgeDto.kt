/*
 * Holds a badge code with its display label, serializable via kotlinx.serialization.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreatorGrowthBadgeDto(
    val code: String,
    val label: String,
)
