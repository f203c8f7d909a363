/*
 * Serializable envelope nesting one LoginUserSession under the profile key.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class MeProfileResponseDto(
    val profile: LoginUserSession,
)
