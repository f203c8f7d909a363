/*
 * Builds the rows of a lazy list for the followed-items screen: a back header, a tab header, an
 * optional message banner, then content picked by the load state. On success, the tab held in
 * selectedTab picks either the followed schemes or the followed experts. Each row is keyed by its
 * id and is flagged as removing when that id equals actionState.removingId. Row callbacks hand the
 * item id to the given click and remove functions.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MyFollowsActionUiState
import com.dradetra.android.app.MyFollowsUiModel
import com.dradetra.shared.dto.MeFollowsDto

/**
 * Implements Function1 so that an instance can be passed wherever a LazyListScope builder lambda
 * is expected.
 */
private class MyFollowsLazyContent(
    private val actionState: MyFollowsActionUiState,
    private val state: LoadState<MyFollowsUiModel>,
    private val onBack: () -> Unit,
    private val follows: MeFollowsDto,
    private val selectedTab: MutableState<FollowListTab>,
    private val onMessageShown: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onSchemeClick: (String) -> Unit,
    private val onRemoveScheme: (String) -> Unit,
    private val onExpertClick: (String) -> Unit,
    private val onRemoveExpert: (String) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { BackHeader(title = "浏览关注", onBack = onBack) }
        lazyColumn.item { FollowTabsHeader(follows = follows, selectedTab = selectedTab) }
        // The banner item is added only while a message is present, and dismissing it calls
        // onMessageShown.
        actionState.message?.let { message ->
            lazyColumn.item { MessageBanner(message = message, onDismiss = onMessageShown) }
        }
        when (state) {
            // Idle and Loading show the same loading panel, so nothing else is listed before the
            // first result.
            LoadState.Idle,
            LoadState.Loading,
            -> lazyColumn.item { LoadingPanel() }
            is LoadState.Error -> lazyColumn.item {
                ErrorBanner(
                    state = state,
                    onRefresh = onRefresh,
                )
            }
            is LoadState.Success -> {
                // This local follows shadows the constructor's follows, which only feeds the tab
                // header.
                val follows = state.value.follows
                val selected =
                    selectedTab.value
                // Any tab other than Schemes falls through to the experts branch.
                if (selected == FollowListTab.Schemes) {
                    if (follows.followedSchemes.isEmpty()) {
                        lazyColumn.item { EmptyPanel(text = "暂无关注方案") }
                    } else {
                        val items = follows.followedSchemes
                        lazyColumn.items(
                            count = items.size,
                            key = { index -> items[index].id },
                        ) { index ->
                            val scheme = items[index]
                            FollowedSchemeRow(
                                scheme = scheme,
                                removing = actionState.removingId == scheme.id,
                                onClick = { onSchemeClick(scheme.id) },
                                onRemove = { onRemoveScheme(scheme.id) },
                            )
                        }
                    }
                } else {
                    if (follows.followedExperts.isEmpty()) {
                        lazyColumn.item { EmptyPanel(text = "暂无关注老师") }
                    } else {
                        val items = follows.followedExperts
                        lazyColumn.items(
                            count = items.size,
                            key = { index -> items[index].id },
                        ) { index ->
                            val expert = items[index]
                            FollowedExpertRow(
                                expert = expert,
                                removing = actionState.removingId == expert.id,
                                onClick = { onExpertClick(expert.id) },
                                onRemove = { onRemoveExpert(expert.id) },
                            )
                        }
                    }
                }
            }
        }
    }
}
