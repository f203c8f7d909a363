package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Serializable with kotlinx.serialization, so a generated serializer maps each property by its
 * name. Only lotteryType, issue, openDate and numbers have no default and must be present when
 * decoding. Every other property defaults to null, so input that leaves it out still decodes. The
 * numbers list holds strings, not integers.
 */
@Serializable
data class LotteryLatestDto(
    val lotteryType: String,
    val issue: String,
    val openDate: String,
    val numbers: List<String>,
    val status: String? = null,
    val drawStatus: String? = null,
    val productState: String? = null,
    val productStateLabel: String? = null,
    val resultExplanation: String? = null,
    val stateLayer: String? = null,
    val publicStatus: String? = null,
    val displayStatus: String? = null,
    val officialStatus: String? = null,
    val settledStatus: String? = null,
    val publishSource: String? = null,
    val publishObservedAt: String? = null,
    val confirmedAt: String? = null,
    val confirmationMethod: String? = null,
    val officialConfirmationPending: Boolean? = null,
    val officialResultVersion: Int? = null,
    val correctedFromVersion: Int? = null,
    val settlementFrozen: Boolean? = null,
    val correctionApplied: Boolean? = null,
    val displayConfirmed: Boolean? = null,
    val officialConfirmed: Boolean? = null
)
