/*
 * Serializable description of one home module with free-form JSON settings in its config map.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * When decoding, missing fields fall back to enabled, order 0 and an empty config.
 */
@Serializable
data class HomeModule(
    val type: String,
    val enabled: Boolean = true,
    val order: Int = 0,
    val config: Map<String, JsonElement> = emptyMap()
)
