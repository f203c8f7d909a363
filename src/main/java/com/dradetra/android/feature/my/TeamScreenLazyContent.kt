package com.dradetra.android.feature.my

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.TeamPageUiModel
import com.dradetra.shared.dto.ReferralMemberDto

/**
 * Implements the LazyListScope builder type so an instance can be passed directly as list content.
 */
private class TeamScreenLazyContent(
    private val state: LoadState<TeamPageUiModel>,
    private val onBack: () -> Unit,
    private val onRefresh: () -> Unit,
    private val levelFilter: MutableState<String>,
    private val selectedMember: MutableState<ReferralMemberDto?>,
    private val onShareInvite: () -> Unit,
    private val onOpenSupport: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            // The header is emitted first in every load state, so back navigation stays available
            // while loading or on error.
            BackHeader(title = "我的团队", onBack = onBack)
        }
        when (state) {
            LoadState.Idle, LoadState.Loading -> lazyListScope.item {
                LoadingPlaceholder(modifier = Modifier.fillMaxWidth().padding(16.dp))
            }

            is LoadState.Error -> lazyListScope.item {
                ErrorContent(state = state, onRetry = onRefresh)
            }

            is LoadState.Success -> {
                // A member with a null level is kept only under "all", because null matches
                // neither "L3" prefix nor any exact level.
                val workbench = state.value.workbench
                lazyListScope.item {
                    WorkbenchHeader(workbench = workbench)
                }
                lazyListScope.item {
                    LevelFilterRow(
                        selected = levelFilter,
                    )
                }
                // "all" keeps every member; "L3+" keeps any level starting with "L3"
                val members = workbench.members.items
                    .filter { member ->
                        levelFilter.value == "all" ||
                            (levelFilter.value == "L3+" && (member.level.orEmpty().startsWith("L3"))) ||
                            member.level == levelFilter.value
                    }
                // This checks the filtered list, so the placeholder can appear even when the team
                // has members.
                if (members.isEmpty()) {
                    lazyListScope.item {
                        EmptyPlaceholder(modifier = Modifier.fillMaxWidth().padding(32.dp))
                    }
                } else {
                    // Keys must be unique, because the lazy list rejects duplicate member ids.
                    lazyListScope.items(
                        items = members,
                        key = { member -> member.id },
                    ) { member ->
                        TeamMemberRow(member) {
                            selectedMember.value = member
                        }
                    }
                }
                // The share and support buttons appear only on success, after the members or the
                // placeholder.
                lazyListScope.item {
                    ShareInviteButton(onShareInvite)
                }
                lazyListScope.item {
                    OpenSupportButton(onOpenSupport)
                }
            }
        }
    }
}
