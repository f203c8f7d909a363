package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dradetra.shared.dto.ExpertSummaryDto

/**
 * The expert is captured at construction, so showing changed profile data needs a new item.
 */
internal class ExpertContentProfileItem(
    private val expert: ExpertSummaryDto,
    private val onFollowClick: () -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) = with(scope) {
        ExpertProfileCard(expert = expert, onFollowClick = onFollowClick)
    }
}
