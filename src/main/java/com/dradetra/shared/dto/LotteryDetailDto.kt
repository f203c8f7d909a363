/*
 * Holds one lottery draw's detail as a serializable value: the draw identity and drawn numbers,
 * several status, confirmation and version fields, sales and prize amounts, prize tables and
 * links, all decoded and encoded by the serializer that the annotation generates.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Only lotteryType, issue, openDate and numbers have no default, so decoding fails when any of
 * them is missing, while every other property falls back to null or an empty list. prizeGroups
 * stays as raw JsonElement values, so it accepts any JSON shape. The class does not reconcile the
 * overlapping prize lists or link pairs.
 */
@Serializable
data class LotteryDetailDto(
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
    val officialConfirmed: Boolean? = null,
    val salesAmount: Long? = null,
    val salesAmountText: String? = null,
    val jackpotAmount: Long? = null,
    val jackpotAmountText: String? = null,
    val prizePoolAmount: Long? = null,
    val awardDeadline: String? = null,
    val prizeNotice: String? = null,
    val prizeTableMode: String? = null,
    val prizeTiers: List<LotteryPrizeTierDto> = emptyList(),
    val prizeLevels: List<LotteryPrizeTierDto> = emptyList(),
    val prizeRows: List<LotteryPrizeTierDto> = emptyList(),
    val prizeGroups: List<JsonElement> = emptyList(),
    val winnerDistribution: List<LotteryWinnerDistributionDto> = emptyList(),
    val firstPrizeDistribution: LotteryFirstPrizeDistributionDto? = null,
    val rulesUrl: String? = null,
    val ruleHref: String? = null,
    val historyUrl: String? = null,
    val historyHref: String? = null,
    val detailSource: String? = null,
    val detailUpdatedAt: String? = null,
)
