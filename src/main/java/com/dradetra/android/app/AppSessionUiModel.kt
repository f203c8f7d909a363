/*
 * Holds one session's user identity, token, profile and timing fields as an immutable value, and
 * derives a login state and a display name from them.
 */
package com.dradetra.android.app

import com.dradetra.shared.dto.CreatorGrowthOverviewDto

data class AppSessionUiModel(
    val userId: String? = null,
    val token: String? = null,
    val phone: String = "",
    val nickname: String? = null,
    val role: String = "user",
    val displayId: String? = null,
    val email: String? = null,
    val emailVerified: Boolean? = null,
    val phoneVerified: Boolean? = null,
    val avatarUrl: String? = null,
    val headline: String? = null,
    val bio: String? = null,
    val creatorTier: String? = null,
    val creatorGrowth: CreatorGrowthOverviewDto? = null,
    val issuedAt: String? = null,
    val expiresAt: String? = null,
    val refreshAfter: String? = null,
    val lastValidatedAt: String? = null,
    val deviceRemembered: Boolean = true,
    val passwordResetRequired: Boolean = false,
) {
    /**
     * True only when userId and token are both non-null and non-blank, so the all-default instance
     * counts as signed out.
     */
    val isAuthenticated: Boolean
        get() = !userId.isNullOrBlank() && !token.isNullOrBlank()

    /**
     * A blank nickname falls through to the phone, then to a fixed placeholder; e.g. nickname " "
     * with phone "" gives the placeholder.
     */
    val displayName: String
        get() = nickname?.takeIf { it.isNotBlank() } ?: phone.ifBlank { "未登录" }
}
