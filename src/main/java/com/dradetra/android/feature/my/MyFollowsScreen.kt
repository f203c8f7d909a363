/*
 * Renders the follows page as a pull-to-refresh list that shows either followed schemes or
 * followed experts, chosen by a saved tab. MyFollowsScreen reads the data from LoadState and reads
 * the in-flight removal id and a pending message from MyFollowsActionUiState. It sends every user
 * action back out through callbacks and keeps only the selected tab as its own state. The two row
 * composables draw one entry each and switch off their remove link while a removal for that id is
 * under way. FollowStateCard draws the error, empty, message, loading and placeholder cards, and
 * FollowListTabsRow turns the tab rail's string values back into FollowListTab entries.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MyFollowsActionUiState
import com.dradetra.android.app.MyFollowsUiModel
import com.dradetra.android.ui.components.HlmCard
import com.dradetra.android.ui.components.HlmTabItem
import com.dradetra.android.ui.components.HlmTabRail
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.RefreshViewport
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.android.ui.utils.rememberRefreshableLazyListState
import com.dradetra.shared.dto.ExpertSummaryDto
import com.dradetra.shared.dto.SchemeCardDto

/**
 * Builds the list in a fixed order: header, optional action message, then either the error card or
 * the tabs and the active tab's content. The caller owns the loaded data and the removal state.
 * Removal and message dismissal work only through the callbacks, so the caller must update state
 * for anything to change on screen.
 */
@Composable
fun MyFollowsScreen(
    contentPadding: PaddingValues,
    state: LoadState<MyFollowsUiModel>,
    actionState: MyFollowsActionUiState,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onSchemeClick: (String) -> Unit,
    onExpertClick: (String) -> Unit,
    onRemoveScheme: (String) -> Unit,
    onRemoveExpert: (String) -> Unit,
    onMessageShown: () -> Unit,
) {
    // The tab is held in rememberSaveable, so it survives configuration changes and starts on
    // Schemes.
    var selectedTab by rememberSaveable { mutableStateOf(FollowListTab.Schemes) }
    // The key carries the tab value, so switching tabs asks for a list state under a different key
    // than the other tab's.
    val listState = rememberRefreshableLazyListState(key = "my-follows-${selectedTab.value}")
    // This is null for every state except Success. While loading, the tabs therefore show counts
    // of 0 and the active tab shows its empty card under the refresh indicator.
    val follows = (state as? LoadState.Success)?.value?.follows
    // Only Loading drives the refresh indicator; an Error stops it.
    val isLoading = state is LoadState.Loading

    // canRefresh allows a pull only when the list sits exactly at its top. Index 0 with offset 0
    // is allowed, but index 0 scrolled by 1px is not, so a pull partway down scrolls the list
    // instead of refreshing.
    RefreshViewport(
        isRefreshing = isLoading,
        onRefresh = onRefresh,
        modifier = Modifier
            .fillMaxSize()
            .background(DradeTraColors.surface),
        canRefresh = {
            listState.firstVisibleItemIndex == 0 &&
                listState.firstVisibleItemScrollOffset == 0
        },
    ) {
        // The caller's top padding is kept as is, and 16dp is added to its bottom padding so the
        // last card clears the bottom edge.
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                top = contentPadding.calculateTopPadding(),
                bottom = contentPadding.calculateBottomPadding() + 16.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item("my-follows-top-bar") {
                BackHeader(title = "关注专家", onBack = onBack)
            }
            // The message card comes before the state branch, so it also shows on the error
            // screen. It stays until the caller clears actionState.message after onMessageShown.
            actionState.message?.let { message ->
                item("my-follows-action-message") {
                    FollowStateCard(
                        title = "提示",
                        description = message,
                        actionLabel = "关闭",
                        onAction = onMessageShown,
                    )
                }
            }
            // Error replaces the tabs and lists entirely; Loading and Success both take the else
            // branch.
            when (state) {
                is LoadState.Error -> item("my-follows-error") {
                    FollowStateCard(
                        title = "加载失败",
                        description = state.message.ifBlank { "请稍后再试" },
                        actionLabel = "重试",
                        onAction = onRefresh,
                    )
                }
                else -> {
                    // The counts read 0 whenever follows is null, which is every non-Success
                    // state.
                    item("my-follows-tabs") {
                        FollowListTabsRow(
                            selectedTab = selectedTab,
                            schemeCount = follows?.followedSchemes?.size ?: 0,
                            expertCount = follows?.followedExperts?.size ?: 0,
                            onTabClick = { selectedTab = it },
                        )
                    }
                    // Only the selected tab's items are emitted, so the other list is not composed
                    // at all.
                    if (selectedTab == FollowListTab.Schemes) {
                        val schemes = follows?.followedSchemes.orEmpty()
                        if (schemes.isEmpty()) {
                            item("my-followed-schemes-empty") {
                                FollowStateCard(
                                    title = "还没有关注方案",
                                    description = "关注过的文章方案会在这里集中查看，后续也方便快速取消。",
                                )
                            }
                        } else {
                            // Keys must be unique within the LazyColumn. Two schemes with the same
                            // id make Compose throw at layout.
                            items(schemes, key = { it.id }) { scheme ->
                                FollowedSchemeRow(
                                    scheme = scheme,
                                    removing = actionState.removingId == scheme.id,
                                    onClick = { onSchemeClick(scheme.id) },
                                    onRemove = { onRemoveScheme(scheme.id) },
                                )
                            }
                        }
                    } else {
                        val experts = follows?.followedExperts.orEmpty()
                        if (experts.isEmpty()) {
                            item("my-followed-experts-empty") {
                                FollowStateCard(
                                    title = "还没有关注专家",
                                    description = "关注名家后，他们的新方案会优先集中到首页推荐里。",
                                )
                            }
                        } else {
                            // Keys must be unique. A repeated expert id throws like a repeated
                            // scheme id.
                            items(experts, key = { it.id }) { expert ->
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
}

/**
 * Draws one followed scheme as a card with the title and meta lines on the left and a remove link
 * on the right.
 */
@Composable
internal fun FollowedSchemeRow(
    scheme: SchemeCardDto,
    removing: Boolean,
    onClick: () -> Unit,
    onRemove: () -> Unit,
) {
    HlmCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only this text column opens the scheme, so a tap on the remove link never triggers
            // onClick. The meta line drops blank parts before joining: author "A", type " " and
            // issue "001" give "A · 001".
            Column(
                modifier = Modifier.weight(1f).debounceClickable(onClick = onClick),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The title is trimmed before the blank check, so a title of only spaces shows the
                // fallback text.
                Text(
                    text = scheme.title.trim().ifBlank { "关注方案" },
                    color = DradeTraColors.neutralStrong,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // Meta line: author, lottery type and issue, skipping blank parts.
                Text(
                    text = listOf(scheme.authorName, scheme.lotteryType, scheme.issue)
                        .map { it.trim() }
                        .filter { it.isNotBlank() }
                        .joinToString(" · "),
                    color = DradeTraColors.neutral,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // While removing, the link gets a plain Modifier with no click handler. Repeat taps
            // cannot fire onRemove again until removingId changes.
            Text(
                text = if (removing) "处理中" else "取消关注",
                modifier = if (removing) Modifier else Modifier.debounceClickable(onClick = onRemove),
                color = if (removing) DradeTraColors.neutralSoft else DradeTraColors.brand,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Draws one followed expert with an initials avatar, a name and summary column, and the same
 * remove link as the scheme row.
 */
@Composable
internal fun FollowedExpertRow(
    expert: ExpertSummaryDto,
    removing: Boolean,
    onClick: () -> Unit,
    onRemove: () -> Unit,
) {
    HlmCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Avatar placeholder with the first two characters of the nickname.
            Column(
                modifier = Modifier
                    .size(44.dp)
                    .background(DradeTraColors.surfaceBrandSoft, CircleShape),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The avatar shows the first two characters of the trimmed nickname: "  张三丰 "
                // gives "张三". An empty or blank nickname falls back to the default text.
                Text(
                    text = expert.nickname.trim().take(2).ifBlank { "专家" },
                    color = DradeTraColors.brand,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Column(
                modifier = Modifier.weight(1f).debounceClickable(onClick = onClick),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                // The name is trimmed, and a blank name shows the fallback label.
                Text(
                    text = expert.nickname.trim().ifBlank { "红了么专家" },
                    color = DradeTraColors.neutralStrong,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The subtitle takes the first non-null, non-blank value in order: headline, then
                // recordSummary, then a fixed link hint. For example, a blank headline with a
                // summary of "8中6" shows "8中6".
                Text(
                    text = expert.headline?.takeIf { it.isNotBlank() }
                        ?: expert.recordSummary?.takeIf { it.isNotBlank() }
                        ?: "查看专家主页",
                    color = DradeTraColors.neutral,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // This link works the same way as the scheme row's: it cannot be clicked and is greyed
            // out while this expert's id is the one being removed.
            Text(
                text = if (removing) "处理中" else "取消关注",
                modifier = if (removing) Modifier else Modifier.debounceClickable(onClick = onRemove),
                color = if (removing) DradeTraColors.neutralSoft else DradeTraColors.brand,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Shared card for status text; the action link is optional.
 */
@Composable
internal fun FollowStateCard(
    title: String,
    description: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    HlmCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            Text(
                text = title,
                color = DradeTraColors.neutralStrong,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = description,
                color = DradeTraColors.neutral,
                fontSize = 13.sp,
            )
            // The link is drawn only when both the label and the callback are given; a label
            // without a callback is silently dropped.
            if (actionLabel != null && onAction != null) {
                Text(
                    text = actionLabel,
                    modifier = Modifier.debounceClickable(onClick = onAction),
                    color = DradeTraColors.brand,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * Labels each tab with its count, such as "方案 3" for three schemes. The rail works with string
 * values, so FollowListTab.value is the bridge in both directions.
 */
@Composable
internal fun FollowListTabsRow(
    selectedTab: FollowListTab,
    schemeCount: Int,
    expertCount: Int,
    onTabClick: (FollowListTab) -> Unit,
) {
    // The selected value is mapped back with first. A value that matches no FollowListTab entry
    // throws NoSuchElementException instead of being ignored.
    HlmTabRail(
        tabs = listOf(
            HlmTabItem(FollowListTab.Schemes.value, "方案 $schemeCount"),
            HlmTabItem(FollowListTab.Experts.value, "专家 $expertCount"),
        ),
        selected = selectedTab.value,
        onSelect = { value -> onTabClick(FollowListTab.entries.first { it.value == value }) },
        modifier = Modifier.padding(horizontal = 16.dp),
    )
}

/**
 * A fixed card saying the lists are syncing, with no action link.
 */
@Composable
internal fun LoadingPanel() {
    FollowStateCard("正在同步关注", "方案和专家列表会自动更新。")
}

/**
 * Uses the given text as the title under a fixed description, with no action link.
 */
@Composable
internal fun EmptyPanel(text: String) {
    FollowStateCard(title = text, description = "关注后会集中显示在这里。")
}
