/*
 * Holds a token and direction matching the two parameters of AuthProvider.handoff.
 */
package com.dradetra.android.bridge

data class AuthHandoffPayload(
    val token: String,
    val direction: String
)
