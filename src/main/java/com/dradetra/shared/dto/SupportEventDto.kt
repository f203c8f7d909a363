/*
 * Serializable record of one support event, with optional ticket, actor and status-change fields.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * Input may omit the defaulted fields, but id, eventType, actorType and createdAt are required.
 */
@Serializable
data class SupportEventDto(
    val id: String,
    val ticketId: String? = null,
    val eventType: String,
    val actorType: String,
    val actorId: String? = null,
    val fromStatus: String? = null,
    val toStatus: String? = null,
    val createdAt: String
)
