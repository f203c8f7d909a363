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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.app.AppSessionUiModel
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MyContentActionUiState
import com.dradetra.android.app.MyContentUiModel
import com.dradetra.android.ui.components.HlmButton
import com.dradetra.android.ui.components.HlmCard
import com.dradetra.android.ui.components.HlmTopBar
import com.dradetra.android.ui.components.SkeletonBlock
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.shared.dto.SchemeCardDto

@Composable
fun MyContentScreen(
    contentPadding: PaddingValues,
    session: AppSessionUiModel,
    loadState: LoadState<MyContentUiModel>,
    actionState: MyContentActionUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onLoginClick: () -> Unit,
    onCreateScheme: () -> Unit,
    onCreatePost: () -> Unit,
    onOpenScheme: (SchemeCardDto) -> Unit,
    onEditScheme: (String) -> Unit,
    onEditPost: (String) -> Unit,
    onArchivePost: (String) -> Unit,
    onDismissActionMessage: () -> Unit,
) {
    val filterState = remember(MyContentFilterState)
    val contentItems = (loadState as? LoadState.Success)?.value?.items.orEmpty()
    val counts = MyContentCounts(
        total = contentItems.size,
        schemes = contentItems.filterBy(MyContentFilter.Scheme).size,
        posts = contentItems.filterBy(MyContentFilter.Post).size,
        reviewing = contentItems.count { it.status.contains("review", ignoreCase = true) },
        views = contentItems.sumOf { it.viewCount },
    )
    Column(Modifier.fillMaxSize().background(DradeTraColors.surface).padding(top = contentPadding.calculateTopPadding())) {
        HlmTopBar(title = "内容管理", onBack = onBack)
        if (!session.isAuthenticated) {
            MyContentStateCard("登录后管理内容", "发布的方案和图文会集中显示在这里。", "去登录", onLoginClick)
            return@Column
        }
        Row(Modifier.padding(horizontal = 16.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            MyContentFilter.entries.forEach { filter ->
                val active = filterState.value == filter
                Text(
                    filter.label,
                    Modifier
                        .background(if (active) DradeTraColors.brand else DradeTraColors.surfaceCard, RoundedCornerShape(16.dp))
                        .debounceClickable { filterState.value = filter }
                        .padding(horizontal = 14.dp, vertical = 6.dp),
                    color = if (active) DradeTraColors.surfaceCard else DradeTraColors.neutral,
                    fontSize = 13.sp,
                    fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(top = 8.dp, bottom = contentPadding.calculateBottomPadding() + 18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = MyContentListContent(
                counts = counts,
                actionState = actionState,
                state = loadState,
                contentItems = contentItems,
                onPublishScheme = onCreateScheme,
                onPublishPost = onCreatePost,
                onMessageShown = onDismissActionMessage,
                onRefresh = onRetry,
                filterState = filterState,
                onViewContent = onOpenScheme,
                onEditPost = onEditPost,
                onArchivePost = onArchivePost,
                onEditScheme = onEditScheme,
            ),
        )
    }
}

private fun List<SchemeCardDto>.filterBy(filter: MyContentFilter): List<SchemeCardDto> =
    filter { (it.contentType == "post") == (filter == MyContentFilter.Post) }

private fun emptyStateFor(filter: MyContentFilter): MyContentEmptyState = when (filter) {
    MyContentFilter.Scheme -> MyContentEmptyState("还没有方案", "发布的方案会显示在这里。", "发布方案", "发布图文")
    MyContentFilter.Post -> MyContentEmptyState("还没有图文", "发布的图文会显示在这里。", "发布图文", "发布方案")
}

private fun postActionLabel(item: SchemeCardDto): String =
    if (item.status.equals("archived", ignoreCase = true)) "重新编辑" else "编辑"

@Composable
private fun ActionText(text: String, onClick: (() -> Unit)?) {
    // A null handler leaves the label as plain, untappable text.
    Text(
        text,
        if (onClick == null) Modifier else Modifier.debounceClickable(onClick = onClick),
        color = if (onClick == null) DradeTraColors.neutralSoft else DradeTraColors.brand,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
private fun MyContentStateCard(title: String, message: String, action: String?, onAction: (() -> Unit)?, secondaryAction: String? = null, onSecondary: (() -> Unit)? = null) {
    HlmCard(Modifier.fillMaxWidth().padding(16.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(message, color = DradeTraColors.neutralSoft, fontSize = 13.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                if (action != null && onAction != null) ActionText(action, onAction)
                if (secondaryAction != null && onSecondary != null) ActionText(secondaryAction, onSecondary)
            }
        }
    }
}

@Composable
private fun MyContentCountsHeader(counts: MyContentCounts, onPublishScheme: () -> Unit, onPublishPost: () -> Unit) {
    HlmCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                listOf("全部" to counts.total, "方案" to counts.schemes, "图文" to counts.posts, "审核中" to counts.reviewing, "浏览" to counts.views).forEach { (label, value) ->
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(value.toString(), color = DradeTraColors.neutralStrong, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        Text(label, color = DradeTraColors.neutralSoft, fontSize = 11.sp)
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                HlmButton(text = "发布方案", onClick = onPublishScheme, modifier = Modifier.weight(1f))
                HlmButton(text = "发布图文", onClick = onPublishPost, modifier = Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun MyContentMessageBanner(message: String, onDismiss: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(DradeTraColors.surfaceInfoSoft, RoundedCornerShape(16.dp)).padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(message, Modifier.weight(1f), color = DradeTraColors.neutralStrong, fontSize = 13.sp)
        ActionText("知道了", onDismiss)
    }
}

@Composable
internal fun MyContentSkeletonCard() {
    HlmCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            SkeletonBlock(height = 16.dp, radius = 8.dp)
            SkeletonBlock(height = 12.dp, radius = 6.dp)
            SkeletonBlock(height = 12.dp, radius = 6.dp)
        }
    }
}

@Composable
private fun MyContentInlineError(error: LoadState.Error, onRetry: () -> Unit) {
    MyContentStateCard("暂时打不开内容", error.message.ifBlank { "网络或服务短暂异常，请稍后刷新再看。" }, "重新加载", onRetry)
}

@Composable
private fun MyContentEmptyState(emptyState: MyContentEmptyState, onPublishScheme: () -> Unit, onPublishPost: () -> Unit) {
    // The primary action publishes what the active filter shows; the secondary one the other kind.
    val primaryIsPost = emptyState.primaryAction == "发布图文"
    MyContentStateCard(
        emptyState.title,
        emptyState.message,
        emptyState.primaryAction,
        if (primaryIsPost) onPublishPost else onPublishScheme,
        emptyState.secondaryAction,
        if (primaryIsPost) onPublishScheme else onPublishPost,
    )
}

@Composable
private fun MyContentCard(
    item: SchemeCardDto,
    actionState: MyContentActionUiState,
    onViewContent: () -> Unit,
    onEditPost: () -> Unit,
    onArchivePost: () -> Unit,
    onEditScheme: () -> Unit,
) {
    val isPost = item.contentType == "post"
    HlmCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(item.marketStateLabel ?: item.status, color = DradeTraColors.brand, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Text(item.issue, color = DradeTraColors.neutralSoft, fontSize = 11.sp)
            }
            Text(item.title, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(item.summary, color = DradeTraColors.neutral, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            item.rejectedReason?.let { Text(it, color = DradeTraColors.danger, fontSize = 12.sp) }
            Text("浏览 ${item.viewCount} · 解锁 ${item.unlockCount ?: item.salesCount}", color = DradeTraColors.neutralSoft, fontSize = 11.sp)
            if (isPost) {
                PostContentCardActions(onViewContent, item, onEditPost, actionState.archivingPostId == item.id, onArchivePost)
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    ActionText("查看", onViewContent)
                    ActionText("编辑", onEditScheme)
                }
            }
        }
    }
}

/**
 * Declaration order fixes ordinal and entries order, so reordering changes both.
 */
private enum class MyContentFilter(val label: String) {
    Scheme("方案"),
    Post("图文"),
}

private object MyContentFilterState : Function0<MutableState<MyContentFilter>> {
    /**
     * Each call returns a new state that starts at the Scheme filter.
     */
    override fun invoke(): MutableState<MyContentFilter> = mutableStateOf(MyContentFilter.Scheme)
}

/**
 * Five independent counters; nothing here enforces that total matches the others.
 */
private data class MyContentCounts(
    val total: Int,
    val schemes: Int,
    val posts: Int,
    val reviewing: Int,
    val views: Int,
)

/**
 * Both actions default to null, so title and message alone are enough.
 */
private data class MyContentEmptyState(
    val title: String,
    val message: String,
    val primaryAction: String? = null,
    val secondaryAction: String? = null,
)

/**
 * Builds the rows of the my-content list in order: an optional counts header, an optional message
 * banner, then loading placeholders, an error row, an empty state or one card per filtered item.
 */
private class MyContentListContent(
    private val counts: MyContentCounts,
    private val actionState: MyContentActionUiState,
    private val state: LoadState<MyContentUiModel>,
    private val contentItems: List<SchemeCardDto>,
    private val onPublishScheme: () -> Unit,
    private val onPublishPost: () -> Unit,
    private val onMessageShown: () -> Unit,
    private val onRefresh: () -> Unit,
    private val filterState: MutableState<MyContentFilter>,
    private val onViewContent: (SchemeCardDto) -> Unit,
    private val onEditPost: (String) -> Unit,
    private val onArchivePost: (String) -> Unit,
    private val onEditScheme: (String) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            // The header also shows when only reviewing is nonzero, so accounts with items under
            // review still see the publish buttons.
            if (counts.total > 0 || counts.reviewing > 0) {
                item {
                    MyContentCountsHeader(
                        counts = counts,
                        onPublishScheme = onPublishScheme,
                        onPublishPost = onPublishPost,
                    )
                }
            }
            // A null or blank message adds no banner row.
            actionState.message?.takeIf { it.isNotBlank() }?.let { message ->
                item {
                    MyContentMessageBanner(
                        message = message,
                        onDismiss = onMessageShown,
                    )
                }
            }
            when (state) {
                // Idle is treated like Loading, so the list shows three placeholder cards before
                // the first load completes.
                LoadState.Idle,
                LoadState.Loading,
                -> items(3) {
                    MyContentSkeletonCard()
                }

                is LoadState.Error -> item {
                    MyContentInlineError(
                        error = state,
                        onRetry = onRefresh,
                    )
                }

                is LoadState.Success -> {
                    // Rows come from contentItems, not from the Success value, and the filter is
                    // read on every invocation.
                    val filteredItems = contentItems.filterBy(filterState.value)
                    if (filteredItems.isEmpty()) {
                        // The empty state depends on the active filter and still offers both
                        // publish actions.
                        val emptyState = emptyStateFor(filterState.value)
                        item {
                            MyContentEmptyState(
                                emptyState = emptyState,
                                onPublishScheme = onPublishScheme,
                                onPublishPost = onPublishPost,
                            )
                        }
                    } else {
                        // Items are keyed by their id so that rows keep their state across filter changes
                        items(
                            filteredItems,
                            key = { it.id },
                        ) { item ->
                            MyContentCard(
                                item = item,
                                actionState = actionState,
                                onViewContent = { onViewContent(item) },
                                onEditPost = { onEditPost(item.id) },
                                onArchivePost = { onArchivePost(item.id) },
                                onEditScheme = { onEditScheme(item.id) },
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun PostContentCardActions(
    onView: () -> Unit,
    item: SchemeCardDto,
    onEdit: () -> Unit,
    archiving: Boolean,
    onArchive: () -> Unit,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
        ActionText("查看", onClick = onView)
        ActionText(text = postActionLabel(item), onClick = onEdit)
        ActionText(
            text = when {
                // Status is compared ignoring case. Archived or in-progress items get a label but
                // a null click handler, so they cannot be archived twice.
                item.status.equals("archived", ignoreCase = true) -> "已下架"
                archiving -> "下架中"
                else -> "下架"
            },
            onClick = onArchive.takeIf { !item.status.equals("archived", ignoreCase = true) && !archiving },
        )
    }
}
