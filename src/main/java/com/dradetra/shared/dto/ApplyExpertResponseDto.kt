/*
 * Success flag plus message; kotlinx decoding uses the defaults for absent fields.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class ApplyExpertResponseDto(val success: Boolean = false, val message: String = "")
