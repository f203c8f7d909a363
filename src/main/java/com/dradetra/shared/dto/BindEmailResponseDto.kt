/*
 * Serializable response returning a LoginUserSession profile alongside a verification string.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class BindEmailResponseDto(val profile: LoginUserSession, val verification: String)
