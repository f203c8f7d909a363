package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * One notice or news item. The carousel reads label, body, link and priority; the news detail
 * fills content, contentUrl and the pin fields.
 */
@Serializable
data class NoticeItemDto(
    val id: Long,
    val type: String = "",
    val priority: Int = 0,
    val label: String = "",
    val title: String = "",
    val body: String = "",
    val content: String = "",
    val link: String = "",
    val contentUrl: String = "",
    val coverImageUrl: String? = null,
    val aiEnhanced: Boolean = false,
    val isPinned: Int = 0,
    val pinExpireAt: String = "",
    val publishedAt: String? = null,
    val createdAt: String? = null,
)

@Serializable
data class NoticeListDto(
    val data: List<NoticeItemDto> = emptyList(),
)
