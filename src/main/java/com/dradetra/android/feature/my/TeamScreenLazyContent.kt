package com.dradetra.android.feature.my

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.TeamPageUiModel
import com.dradetra.android.ui.components.HlmTabItem
import com.dradetra.android.ui.components.HlmTabRail
import com.dradetra.shared.dto.ReferralMemberDto
import com.dradetra.shared.dto.TeamWorkbenchDto

/**
 * Adds the team page rows to the list: the header first in every load state, then the state's
 * content.
 */
internal fun LazyListScope.teamScreenItems(
    state: LoadState<TeamPageUiModel>,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    levelFilter: String,
    onLevelFilterChange: (String) -> Unit,
    onMemberClick: (ReferralMemberDto) -> Unit,
    onShareInvite: () -> Unit,
    onOpenSupport: () -> Unit,
) {
    val lazyListScope = this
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
                    onSelect = onLevelFilterChange,
                )
            }
            // "all" keeps every member; "L3+" keeps any level starting with "L3"
            val members = workbench.members.items
                .filter { member ->
                    levelFilter == "all" ||
                        (levelFilter == "L3+" && (member.level.orEmpty().startsWith("L3"))) ||
                        member.level == levelFilter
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
                    key = { member -> member.userId },
                ) { member ->
                    TeamMemberRow(member) {
                        onMemberClick(member)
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

@Composable
private fun LoadingPlaceholder(modifier: Modifier) {
    Box(modifier) { TeamScreenSingletons.syncingState() }
}

@Composable
private fun EmptyPlaceholder(modifier: Modifier) {
    Box(modifier) { TeamScreenSingletons.emptyState() }
}

@Composable
private fun ErrorContent(state: LoadState.Error, onRetry: () -> Unit) {
    TeamStateBlock("暂时打不开团队", state.message.ifBlank { "网络或服务短暂异常，请稍后刷新再看。" }, onRetry)
}

@Composable
private fun WorkbenchHeader(workbench: TeamWorkbenchDto) {
    TeamSummary(workbench.summary.teamLevel, workbench.summary.referredCount, workbench.summary.activatedReferralCount)
}

// "all" keeps every member and "L3+" every level from L3 up; the others match one level exactly.
@Composable
private fun LevelFilterRow(selected: String, onSelect: (String) -> Unit) {
    HlmTabRail(
        tabs = listOf(HlmTabItem("all", "全部"), HlmTabItem("L1", "L1"), HlmTabItem("L2", "L2"), HlmTabItem("L3+", "L3+")),
        selected = selected,
        onSelect = onSelect,
        modifier = Modifier.padding(horizontal = 16.dp),
    )
}

@Composable
private fun ShareInviteButton(onShareInvite: () -> Unit) {
    TeamEntry("分享邀请", "邀请好友注册，绑定后成为团队成员", onShareInvite)
}

@Composable
private fun OpenSupportButton(onOpenSupport: () -> Unit) {
    TeamEntry("联系客服", "团队与收益问题可以在这里反馈", onOpenSupport)
}

/**
 * Holds two list-item states and the label of a reload button. Each is built once as a lambda.
 */
internal object TeamScreenSingletons {
    // Shown while the team is being synchronized.
    internal val syncingState: @Composable () -> Unit = {
        TeamStateBlock("\u6b63\u5728\u540c\u6b65\u56e2\u961f", "\u6210\u5458\u72b6\u6001\u4f1a\u81ea\u52a8\u66f4\u65b0\u3002")
    }

    // Shown when the team has no members.
    internal val emptyState: @Composable () -> Unit = {
        TeamStateBlock(
            "\u6682\u65e0\u56e2\u961f\u6210\u5458",
            "\u901a\u8fc7\u5206\u4eab\u9080\u8bf7\u7ed1\u5b9a\u7684\u6210\u5458\u4f1a\u663e\u793a\u5728\u8fd9\u91cc\u3002",
        )
    }

    /**
     * This lambda takes RowScope, because it fills a TextButton's content slot. It cannot be
     * passed where a list item is expected.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = {
        Text("\u91cd\u65b0\u52a0\u8f7d")
    }
}
