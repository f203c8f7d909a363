/*
 * Serializable request carrying the current password and the replacement password.
 */
package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordRequestDto(val currentPassword: String, val newPassword: String)
