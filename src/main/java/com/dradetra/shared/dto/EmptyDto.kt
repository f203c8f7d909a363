/*
 * Serializable payload holding one ok flag, which is true unless set.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class EmptyDto(val ok: Boolean = true)
