/*
 * Holds one user id as a kotlinx-serializable request payload.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class ApplyExpertRequestDto(val userId: String)
