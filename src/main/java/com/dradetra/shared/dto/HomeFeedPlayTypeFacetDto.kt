/*
 * Serializable record of one facet: identifying text, a group, a count and a priority.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class HomeFeedPlayTypeFacetDto(
    val key: String,
    val label: String,
    val group: String,
    val count: Int,
    val priority: Int
)
