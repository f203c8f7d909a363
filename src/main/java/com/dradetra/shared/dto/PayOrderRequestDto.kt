/*
 * Serializable pay-order request body; an omitted payment channel decodes as null.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class PayOrderRequestDto(
    val paymentChannel: String? = null
)
