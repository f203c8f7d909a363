/*
 * Answers token requests from the shared app session state. When the user is signed in it returns
 * the session token and its expiry as epoch milliseconds, and otherwise an AUTH_REQUIRED error. A
 * handoff is checked against the same session and then answered through the same token lookup.
 */
package com.dradetra.android.bridge

import com.dradetra.android.app.AppRuntime
import com.dradetra.android.app.AppSessionUiModel
import java.time.Instant

class WebFallbackAuthProvider : AuthProvider {
    override suspend fun getToken(refresh: Boolean): AuthResult {
        val session = AppRuntime.sessionState.value as AppSessionUiModel
        val token = session.token
        if (token == null || !session.isAuthenticated) {
            return AuthResult(
                success = false,
                errorCode = "AUTH_REQUIRED",
                errorMessage = "请先登录",
            )
        }
        return AuthResult(
            success = true,
            token = token,
            expiresAt = session.expiresAt?.let { value ->
                runCatching { Instant.parse(value).toEpochMilli() }.getOrNull()
            },
        )
    }

    override suspend fun handoff(token: String, direction: String): AuthResult {
        val session = AppRuntime.sessionState.value as AppSessionUiModel
        // Only a native-to-web handoff of the current session token is accepted.
        if (direction != "native-to-web" || !session.isAuthenticated || token != session.token) {
            return AuthResult(
                success = false,
                errorCode = "AUTH_HANDOFF_DENIED",
                errorMessage = "登录态交接方向不受支持",
            )
        }
        // When the check passes, the session's own token is returned again along with its expiry.
        return getToken(false)
    }
}
