/*
 * Serializable order-creation request; referrerUserId and sourceScene may be omitted and then
 * default to null.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderRequestDto(
    val schemeId: String,
    val userId: String,
    val referrerUserId: String? = null,
    val sourceScene: String? = null,
)
