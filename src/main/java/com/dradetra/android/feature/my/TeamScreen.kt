/*
 * Renders a team management page: a pull-to-refresh lazy list plus a bottom sheet showing one
 * member's details. TeamScreen holds the list state, the selected member and the level filter, and
 * hands them, with their setters, the load state and the callbacks, to teamScreenItems, which
 * fills the list. Setting the selected member opens the sheet, and dismissing it clears the
 * selection. TeamSummary, TeamMemberRow, TeamEntry and TeamStateBlock are internal square-cornered
 * cards with the same 16dp horizontal inset, and TeamDetailRow lays out a label and value for the
 * sheet.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.TeamPageUiModel
import com.dradetra.android.ui.components.HlmCard
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.RefreshViewport
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.android.ui.utils.rememberRefreshableLazyListState
import com.dradetra.shared.dto.ReferralMemberDto

@Composable
fun TeamScreen(
    contentPadding: PaddingValues,
    state: LoadState<TeamPageUiModel>,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onShareInvite: () -> Unit,
    onOpenSupport: () -> Unit,
) {
    // The string key is passed to the shared helper so this screen's scroll state is kept apart
    // from other lists that use the same helper.
    val listState = rememberRefreshableLazyListState("team-management")
    // Null means no sheet is shown. The member-click callback passed to teamScreenItems sets this,
    // which opens the sheet below.
    var selectedMember by remember { mutableStateOf<ReferralMemberDto?>(null) }
    // Starts at "all". The value and its setter are both passed down, so the filter is owned here
    // and not by the list content.
    var levelFilter by remember { mutableStateOf("all") }
    // The effect re-runs each time the state value changes, and it requests a load only when that
    // value is Idle. A screen entered before any fetch therefore loads itself, while Loading or
    // loaded states trigger nothing.
    LaunchedEffect(state) { if (state is LoadState.Idle) onRefresh() }

    RefreshViewport(
        isRefreshing = state is LoadState.Loading,
        onRefresh = onRefresh,
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
        canRefresh = { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 },
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(
                top = contentPadding.calculateTopPadding(),
                bottom = contentPadding.calculateBottomPadding() + 16.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            teamScreenItems(state, onBack, onRefresh, levelFilter, { levelFilter = it }, { selectedMember = it }, onShareInvite, onOpenSupport)
        }
    }

    // The sheet exists only while a member is selected. Dismissing it resets the selection to
    // null, which removes it on the next recomposition.
    selectedMember?.let { member ->
        ModalBottomSheet(onDismissRequest = { selectedMember = null }) {
            Column(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text("成员信息", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                TeamDetailRow("昵称", member.nickname)
                // Optional fields show a placeholder instead of an empty value. Nickname and
                // joinedAt are used directly because they are not nullable here.
                TeamDetailRow("手机号", member.maskedPhone ?: "未提供")
                TeamDetailRow("分销身份", member.distributionRole ?: "未提供")
                TeamDetailRow("创作者身份", member.creatorIdentity ?: "未提供")
                TeamDetailRow("层级", member.level ?: "未提供")
                // take(10) keeps at most the first ten characters, so a timestamp that begins with
                // a yyyy-MM-dd date shows only that date. Shorter strings are shown unchanged.
                TeamDetailRow("加入时间", member.joinedAt.take(10))
                TeamDetailRow("认证函", member.certificationStatus ?: "暂无状态")
            }
        }
    }
}

@Composable
internal fun TeamSummary(role: String, memberCount: Int, activeCount: Int) {
    HlmCard(Modifier.fillMaxWidth().padding(horizontal = 16.dp), corner = 0.dp) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Text("当前分销身份", color = DradeTraColors.neutralSoft, fontSize = 12.sp)
            // roleLabel maps the four known role codes to labels and shows any other non-blank
            // value unchanged. Only a null or blank role gets the ordinary promoter label.
            Text(roleLabel(role), color = DradeTraColors.neutralStrong, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("成员 $memberCount", color = DradeTraColors.neutral, fontSize = 13.sp)
                Text("活跃 $activeCount", color = DradeTraColors.success, fontSize = 13.sp)
            }
        }
    }
}

@Composable
internal fun TeamMemberRow(member: ReferralMemberDto, onClick: () -> Unit) {
    HlmCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .semantics {
                // Gives screen readers one description naming the member for the whole clickable
                // card.
                contentDescription = "成员 ${member.nickname}"
            }
            .debounceClickable(onClick = onClick),
        corner = 0.dp,
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(member.nickname, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                // A missing level shows an "unknown level" placeholder here, which differs from
                // the sheet's generic placeholder.
                Text(member.level ?: "层级未知", color = DradeTraColors.brand, fontSize = 12.sp)
            }
            Text(
                "${member.maskedPhone ?: "手机号未提供"} · ${roleLabel(member.distributionRole)}",
                color = DradeTraColors.neutralSoft,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Only nullness is checked: any non-null bindingStatus, whatever its value, shows the
            // bound label.
            Text(
                "${if (member.bindingStatus != null) "已绑定" else "绑定状态未知"} · ${member.joinedAt.take(10)}",
                color = DradeTraColors.neutralSoft,
                fontSize = 11.sp,
            )
        }
    }
}

@Composable
internal fun TeamEntry(title: String, description: String, onClick: () -> Unit) {
    HlmCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .debounceClickable(onClick = onClick),
        corner = 0.dp,
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(title, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(description, color = DradeTraColors.neutralSoft, fontSize = 12.sp)
        }
    }
}

@Composable
internal fun TeamStateBlock(title: String, description: String, action: (() -> Unit)? = null) {
    HlmCard(Modifier.fillMaxWidth().padding(horizontal = 16.dp), corner = 0.dp) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Text(title, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(description, color = DradeTraColors.neutralSoft, fontSize = 13.sp)
            // The retry button appears only when an action is supplied. With the default null, the
            // block is purely informational.
            action?.let { TextButton(onClick = it) { Text("重试") } }
        }
    }
}

@Composable
private fun TeamDetailRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = DradeTraColors.neutralSoft, fontSize = 13.sp)
        Text(value, color = DradeTraColors.neutralStrong, fontSize = 13.sp)
    }
}

// Unknown or blank roles fall back to the ordinary promoter label.
private fun roleLabel(value: String?) = when (value) {
    "team_leader" -> "团长"
    "site_owner" -> "站长"
    "company_promoter" -> "公司推广员"
    "normal_promoter" -> "普通推广者"
    else -> value?.takeIf { it.isNotBlank() } ?: "普通推广者"
}
