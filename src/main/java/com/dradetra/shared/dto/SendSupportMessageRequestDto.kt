/*
 * Serializable request payload for sending one support message.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Decoding fills attachments with an empty list when the field is absent.
 */
@Serializable
data class SendSupportMessageRequestDto(
    val body: String,
    val clientMessageId: String,
    val attachments: List<SupportAttachmentInputDto> = emptyList(),
)
