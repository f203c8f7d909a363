package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class MobileMessageDto(
    val id: String,
    val title: String,
    val body: String,
    val type: String,
    val isRead: Boolean = false,
    val createdAt: String = "",
    val productStateLabel: String? = null,
)
