package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * 工单核心信息
 */
@Serializable
data class SupportTicketDto(
    val id: String,
    val userId: String? = null,
    val category: String,
    val status: String,
    val title: String? = null,
    val unreadCount: Int = 0,
    val assignedAdminUserId: String? = null,
    val version: Int = 1,
    val lastMessageAt: String? = null,
    val resolvedAt: String? = null,
    val closedAt: String? = null,
    val createdAt: String,
    val updatedAt: String
)
