package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/** 客服工单附件 */
@Serializable
data class SupportAttachmentDto(
    val id: String,
    val ticketId: String? = null,
    val messageId: String? = null,
    val fileName: String = "",
    val mimeType: String = "",
    val sizeBytes: Long = 0,
    val url: String = "",
    val createdAt: String = "",
)
