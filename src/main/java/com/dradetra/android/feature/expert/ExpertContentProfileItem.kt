package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dradetra.shared.dto.ExpertSummaryDto

/**
 * Lazy list item showing the expert's profile card; follow taps call onFollowClick.
 */
@Composable
internal fun LazyItemScope.ExpertContentProfileItem(
    expert: ExpertSummaryDto,
    onFollowClick: () -> Unit,
) {
    ExpertProfileCard(expert = expert, onFollowClick = onFollowClick)
}
