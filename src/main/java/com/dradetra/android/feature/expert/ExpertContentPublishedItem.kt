package com.dradetra.android.feature.expert

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dradetra.shared.dto.SchemeCardDto

/**
 * The lists and the load-failed flag are fixed at construction; only the tab is read live from
 * shared state.
 */
internal class ExpertContentPublishedItem(
    private val schemeItems: List<SchemeCardDto>,
    private val postItems: List<SchemeCardDto>,
    private val schemesLoadFailed: Boolean,
    private val onFollowClick: () -> Unit,
    private val onRetry: () -> Unit,
    private val onSchemeClick: (String) -> Unit,
    private val selectedTab: MutableState<ExpertProfileTab>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) = with(scope) {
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
}
