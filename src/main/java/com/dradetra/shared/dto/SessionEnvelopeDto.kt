/*
 * Serializable session envelope holding a token and its timing fields, all kept as plain strings.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * When decoding, lastValidatedAt defaults to null and deviceRemembered to true if either field is
 * missing.
 */
@Serializable
data class SessionEnvelopeDto(
    val token: String,
    val issuedAt: String,
    val expiresAt: String,
    val refreshAfter: String,
    val serverNow: String,
    val lastValidatedAt: String? = null,
    val deviceRemembered: Boolean = true,
)
