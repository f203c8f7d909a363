package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dradetra.shared.dto.SchemeCardDto

/**
 * Lazy list item of the published lists; the tab is read from shared state, so switching tabs
 * recomposes only this item.
 */
@Composable
internal fun LazyItemScope.ExpertContentPublishedItem(
    schemeItems: List<SchemeCardDto>,
    postItems: List<SchemeCardDto>,
    schemesLoadFailed: Boolean,
    onFollowClick: () -> Unit,
    onRetry: () -> Unit,
    onSchemeClick: (String) -> Unit,
    selectedTab: MutableState<ExpertProfileTab>,
) {
    ExpertPublishedSection(
        tab = selectedTab.value,
        schemeItems = schemeItems,
        postItems = postItems,
        schemesLoadFailed = schemesLoadFailed,
        onFollowClick = onFollowClick,
        onRetry = onRetry,
        onSchemeClick = onSchemeClick,
    )
}
