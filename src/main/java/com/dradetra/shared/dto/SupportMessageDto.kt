package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

// ── IM 消息 ────────────────────────────────────────────────────

@Serializable
data class SupportMessageDto(
    val id: String,
    /** 所属会话 id */
    val ticketId: String? = null,
    val senderType: String,
    val body: String,
    /** 客户端消息 id */
    val clientMessageId: String? = null,
    val attachments: List<SupportAttachmentDto> = emptyList(),
    val createdAt: String
)
