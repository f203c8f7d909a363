package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * 购买列表项。
 */
@Serializable
data class MobilePurchasedItemDto(
    val id: String,
    val schemeId: String,
    val orderId: String? = null,
    val contentType: String? = null,
    val lotteryType: String? = null,
    val type: String? = null,
    val title: String,
    val issue: String,
    val drawIssue: String? = null,
    val status: PurchasedSchemeResultStatus,
    val drawStatus: String,
    val hitSummary: String,
    val price: Int? = null,
    val playType: String? = null,
    val lotteryLabel: String? = null,
    val authorId: String? = null,
    val authorName: String? = null,
    val detailUrl: String? = null,
    val purchasedAt: String? = null,
    val drawDate: String? = null,
    val drawNumbers: List<String>? = null,
    val productState: String? = null,
    val productStateLabel: String? = null,
    val resultExplanation: String? = null,
    val correctionApplied: Boolean? = null,
    val creatorIncomeStatus: CreatorIncomeStatus? = null,
    val creatorIncomeLabel: String? = null,
    val creatorIncomeExplanation: String? = null,
    val settlementDependency: SettlementDependency? = null,
    val correctionAffected: Boolean? = null,
    val stateLayer: String? = null,
    val publicStatus: String? = null,
    val displayStatus: String? = null,
    val officialStatus: String? = null,
    val settledStatus: String? = null,
    val confirmedAt: String? = null,
    val confirmationMethod: String? = null,
    val needsCorrection: Boolean? = null,
    val differenceCount: Int? = null,
    val officialConfirmationPending: Boolean? = null,
    val officialResultVersion: Int? = null,
    val correctedFromVersion: Int? = null,
    val settlementFrozen: Boolean? = null,
)
