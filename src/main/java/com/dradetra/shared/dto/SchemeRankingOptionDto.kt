/*
 * Serializable option with a key and a label; available defaults to true when the field is absent.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class SchemeRankingOptionDto(
    val key: String,
    val label: String,
    val available: Boolean = true,
)
