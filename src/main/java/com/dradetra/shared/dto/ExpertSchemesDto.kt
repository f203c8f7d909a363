/*
 * Serializable wrapper that carries a list of SchemeCardDto items.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class ExpertSchemesDto(val items: List<SchemeCardDto>)
