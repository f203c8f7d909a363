/*
 * Holds one author's display texts, flags and sorting score as a single serializable value.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * When decoding, input may omit the defaulted fields, which then take their default values.
 */
@Serializable
data class SchemeAuthorPresentationDto(
    val tagline: String,
    val summary: String,
    val totalSchemes: Int = 0,
    val recordSummary: String,
    val conversionNote: String,
    val performanceBadge: String? = null,
    val isGold: Boolean = false,
    val isHotAuthor: Boolean = false,
    val sortScore: Double = 0.0
)
