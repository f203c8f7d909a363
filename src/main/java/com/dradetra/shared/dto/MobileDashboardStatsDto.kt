package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class MobileDashboardStatsDto(
    val purchasedSchemeCount: Int,
    val followedSchemeCount: Int,
    val followedExpertCount: Int,
    val orderCount: Int,
    val paidOrderCount: Int,
    val totalPaidAmount: Int,
    val unreadMessageCount: Int,
)
