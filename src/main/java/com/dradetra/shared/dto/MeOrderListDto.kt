/*
 * Serializable wrapper carrying MeOrderDto entries under a single items list.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class MeOrderListDto(
    val items: List<MeOrderDto>,
)
