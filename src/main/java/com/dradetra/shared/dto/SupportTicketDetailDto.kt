package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * 工单详情（含消息列表 + 事件列表）。
 * 响应中不含 `messages` 或 `events` 字段时为空列表。
 */
@Serializable
data class SupportTicketDetailDto(
    val ticket: SupportTicketDto,
    val messages: List<SupportMessageDto> = emptyList(),
    val events: List<SupportEventDto> = emptyList(),
)
