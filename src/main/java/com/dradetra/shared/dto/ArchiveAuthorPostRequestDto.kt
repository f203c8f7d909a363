/*
 * Holds one author id as a kotlinx-serializable request payload.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class ArchiveAuthorPostRequestDto(val authorId: String)
