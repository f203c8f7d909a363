/*
 * Holds one record entry as plain values for serialization, with times kept as unparsed strings
 * and nullable fields defaulting to null.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Decoding fails if any property without a default, such as price or detailPath, is missing from
 * the input.
 */
@Serializable
data class SchemeAuthorRecentRecordDto(
    val id: String,
    val schemeId: String,
    val issue: String,
    val lotteryType: String,
    val lotteryLabel: String? = null,
    val playType: String? = null,
    val title: String,
    val status: String,
    val hitStatus: String? = null,
    val hitLabel: String,
    val actualCount: Int? = null,
    val price: Int,
    val noHitRefundEnabled: Boolean,
    val publishedAt: String? = null,
    val settledAt: String? = null,
    val detailPath: String,
)
