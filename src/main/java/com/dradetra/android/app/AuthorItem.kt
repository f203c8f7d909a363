/*
 * Holds the data for the author row of a scheme detail list and, inside a lazy list item, renders
 * it through AuthorSection, turning the scheme and optional expert data into that section's
 * parameters.
 */
package com.dradetra.android.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dradetra.android.ui.home.resolveAuthorAvatarUrl
import com.dradetra.shared.dto.ExpertSummaryDto
import com.dradetra.shared.dto.SchemeDetailDto

internal class AuthorItem(
    private val authorName: String,
    private val expert: ExpertSummaryDto?,
    private val detail: SchemeDetailDto,
    private val identityBadges: List<String>,
    private val onExpertClick: (String) -> Unit,
    private val onFollowExpert: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // A null or blank expert avatar counts as missing, so an empty string also falls back; a
        // null refund flag shows as off, and both taps report detail.authorId, not anything from
        // expert.
        AuthorSection(
            authorName = authorName,
            // Prefer the expert's own avatar; fall back to the one stored on the scheme.
            authorAvatarUrl = resolveAuthorAvatarUrl(
                expert?.avatarUrl.takeIf { !it.isNullOrBlank() } ?: detail.authorAvatarUrl,
                detail.authorId,
            ),
            identityBadges = identityBadges,
            noHitRefundEnabled = detail.noHitRefundEnabled ?: false,
            onExpertClick = { onExpertClick(detail.authorId) },
            onFollowExpert = { onFollowExpert(detail.authorId) },
        )
    }
}
