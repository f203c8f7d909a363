/*
 * Serializable error payload; every field has a default, so missing keys still decode.
 */
package com.dradetra.shared.api

import kotlinx.serialization.Serializable

@Serializable
internal data class ErrorEnvelopeDto(
    val code: String = "",
    val message: String = "",
    val requestId: String? = null,
)
