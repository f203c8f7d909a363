/*
 * Serializable wrapper that carries mobile message entries as a single items list.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class MobileMessageListDto(
  val items: List<MobileMessageDto>,
)
