/*
 * Serializable request body that carries everything needed to create an author's scheme:
 * classification, author, text, issue, price and options.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * kotlinx.serialization lets JSON input omit the defaulted fields; every other field is required,
 * and contentPayload accepts any JSON structure.
 */
@Serializable
data class CreateAuthorSchemeRequestDto(
    val contentType: String,
    val lotteryType: String,
    val playType: String? = null,
    val authorId: String,
    val authorName: String,
    val title: String,
    val summary: String,
    val content: String,
    val contentPayload: JsonElement? = null,
    val issue: String,
    val coverImageUrl: String? = null,
    val price: Int,
    val noHitRefundEnabled: Boolean = false,
    val tags: List<String> = emptyList(),
)
