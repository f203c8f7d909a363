/*
 * Serializable support-ticket request with category, body and clientMessageId; omitted attachments
 * default to an empty list.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateSupportTicketRequestDto(
    val category: String,
    val body: String,
    val clientMessageId: String,
    val attachments: List<SupportAttachmentInputDto> = emptyList(),
)
