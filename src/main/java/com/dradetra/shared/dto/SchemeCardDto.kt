/*
 * Defines one flat record for a scheme card, carrying listing, pricing, revision, market state,
 * author, hit-result and counter fields together. Nested parts such as ranking metrics, author
 * identity, presentation and facets are held by their own types. contentPayload stays an untyped
 * JSON tree, so its shape is not fixed by this class.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The serialization plugin generates the serializer. When decoding, properties with no default,
 * such as id, issue, title, price, authorId and status, must be present or decoding fails. Every
 * other property falls back to its default when absent: null for most of them, and zero, false or
 * an empty list for the counters, favorited and tags.
 */
@Serializable
data class SchemeCardDto(
    val id: String,
    val cardType: String? = null,
    val detailPath: String? = null,
    val contentType: String? = null,
    val lotteryType: String,
    val playType: String? = null,
    val issue: String,
    val title: String,
    val summary: String,
    val preview: String,
    val coverImageUrl: String? = null,
    val price: Int,
    val noHitRefundEnabled: Boolean? = null,
    val seriesId: String? = null,
    val revisionNo: Int? = null,
    val previousSchemeId: String? = null,
    val supersededBySchemeId: String? = null,
    val supersededAt: String? = null,
    val isCurrentRevision: Boolean? = null,
    val marketState: String? = null,
    val marketStateLabel: String? = null,
    val drawAt: String? = null,
    val cutoffAt: String? = null,
    val unlockActionState: String? = null,
    val contentRevealState: String? = null,
    val displayBadgeState: String? = null,
    val displayBadgeLabel: String? = null,
    val displayBadgeExpiresAt: String? = null,
    val revisionPublishedAt: String? = null,
    val unlockCount: Int? = null,
    val revenueRedDiamond: Int? = null,
    val settlementStatus: String? = null,
    val pendingRevisionId: String? = null,
    val pendingRevisionStatus: String? = null,
    val rejectedReason: String? = null,
    val favoriteCount: Int = 0,
    val favorited: Boolean = false,
    val rankingMetrics: SchemeRankingMetricsDto? = null,
    val tags: List<String> = emptyList(),
    val authorId: String,
    val authorName: String,
    val authorAvatarUrl: String? = null,
    val authorIdentity: SchemeAuthorIdentityDto? = null,
    val authorPresentation: SchemeAuthorPresentationDto? = null,
    val facets: SchemeFacetContractDto? = null,
    val status: String,
    val hitScore: String? = null,
    val hitStatus: String? = null,
    val hitSummary: String? = null,
    val hitNumbers: List<String>? = null,
    val hitUpdatedAt: String? = null,
    val drawStatus: String? = null,
    val salesCount: Int = 0,
    val viewCount: Int = 0,
    val publishedAt: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val unlocked: Boolean? = null,
    val contentPayload: JsonElement? = null
)
