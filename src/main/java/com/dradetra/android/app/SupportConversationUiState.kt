/*
 * Holds the screen state for one support conversation: the ticket with its messages and events,
 * new-ticket choices, the draft text, and separate loading, refreshing and sending flags, each
 * paired with its own error.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.SupportEventDto
import com.dradetra.shared.dto.SupportMessageDto
import com.dradetra.shared.dto.SupportTicketDto

/**
 * Every field has a default, so a no-argument instance means no ticket, no draft and nothing in
 * progress.
 */
data class SupportConversationUiState(
    val ticket: SupportTicketDto? = null,
    val messages: List<SupportMessageDto> = emptyList(),
    val events: List<SupportEventDto> = emptyList(),
    val isCreatingNewTicket: Boolean = false,
    val selectedCategory: String? = null,
    val draft: String = "",
    val loading: Boolean = false,
    val refreshing: Boolean = false,
    val sending: Boolean = false,
    val error: String? = null,
    val sendError: String? = null,
)
