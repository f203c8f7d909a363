/*
 * Suspending contract to get a token by refresh flag or hand one off; both return AuthResult.
 */
package com.dradetra.android.bridge

interface AuthProvider {
    suspend fun getToken(refresh: Boolean): AuthResult
    suspend fun handoff(token: String, direction: String): AuthResult
}
