/*
 * Carries two lists of play-type facets; missing fields deserialize as empty lists.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class HomeFeedFacetsDto(
    val playTypes: List<HomeFeedPlayTypeFacetDto> = emptyList(),
    val playCatalog: List<HomeFeedPlayTypeFacetDto> = emptyList()
)
