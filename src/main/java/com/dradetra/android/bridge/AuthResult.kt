/*
 * Outcome of an auth call; every field but success defaults to null.
 */
package com.dradetra.android.bridge

data class AuthResult(
    val success: Boolean,
    val token: String? = null,
    val expiresAt: Long? = null,
    val errorCode: String? = null,
    val errorMessage: String? = null
)
