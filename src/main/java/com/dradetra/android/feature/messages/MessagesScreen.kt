/*
 * Renders the message center screen and picks a loading skeleton, an error card or the message
 * list from the LoadState it is given. The loading and success views nest a LazyColumn in
 * RefreshViewport, and pull-to-refresh works there only while the list sits at its very top. Each
 * message card shows an unread dot, a type label, a shortened timestamp, the title and a body
 * rewritten by sanitizeMessageBody. Taps pass the message id out through onMessageClick.
 * messageTarget maps the same type strings that messageTypeLabel reads to a ShellRoute for callers
 * to navigate to.
 */
package com.dradetra.android.feature.messages

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MessagesPageUiModel
import com.dradetra.android.app.ShellRoute
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.theme.DradeTraTheme
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.android.ui.utils.RefreshViewport
import com.dradetra.android.ui.utils.rememberRefreshableLazyListState
import com.dradetra.shared.dto.MobileMessageDto

@Composable
fun MessagesScreen(
    contentPadding: PaddingValues,
    state: LoadState<MessagesPageUiModel>,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onMessageClick: (String) -> Unit = {},
) {
    when (state) {
        // Idle and Loading both show the same skeleton, so a screen that has not started loading
        // looks the same as one that is waiting on data.
        LoadState.Idle, LoadState.Loading -> MessagesLoadingView(contentPadding, onBack, onRefresh)
        is LoadState.Error -> MessagesStateView(
            contentPadding,
            "暂时打不开消息",
            state.message.ifBlank { "网络或服务短暂异常，请稍后刷新再看。" },
            "重新加载 >",
            "返回",
            onRefresh,
            onBack,
        )
        is LoadState.Success -> MessagesContent(contentPadding, state.value.items, onBack, onRefresh, onMessageClick)
    }
}

/**
 * Shows the header followed by either one empty-state card or one card per message. Each message
 * row is keyed by its id, and a message with a null id uses its title and body joined by a dash
 * instead.
 */
@Composable
private fun MessagesContent(contentPadding: PaddingValues, messages: List<MobileMessageDto>, onBack: () -> Unit, onRefresh: () -> Unit, onMessageClick: (String) -> Unit) {
    // Uses the same "messages" key as MessagesLoadingView, so both views ask
    // rememberRefreshableLazyListState for the same key.
    val listState = rememberRefreshableLazyListState("messages")
    // Pull-to-refresh is only allowed while the list is scrolled to the very top
    val canRefresh = remember(listState) { { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 } }
    RefreshViewport(false, onRefresh, Modifier.fillMaxSize().background(DradeTraColors.surface), canRefresh = canRefresh) {
        // Each inset from contentPadding gets a fixed gap added. A 24dp top inset gives 40dp above
        // the header, and a 30dp bottom inset gives 48dp below the last card.
        LazyColumn(modifier = Modifier.fillMaxSize().background(DradeTraColors.surface).padding(horizontal = 16.dp), state = listState, contentPadding = PaddingValues(top = contentPadding.calculateTopPadding() + 16.dp, bottom = contentPadding.calculateBottomPadding() + 18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item { PageHeader("消息中心", onBack) }
            // The empty-state card is given no action labels, so MessageStateCard draws it without
            // an action row.
            if (messages.isEmpty()) item { MessageStateCard("暂无消息", "有新动态时会汇总到这里。") } else items(messages, key = { it.id ?: "${it.title}-${it.body}" }) { MessageItemCard(it, onMessageClick) }
        }
    }
}

/**
 * Puts the back glyph on the left and the title in the middle. The empty 24dp box on the right
 * lets SpaceBetween keep the title roughly centred.
 */
@Composable
internal fun PageHeader(title: String, onBack: () -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text("‹", Modifier.debounceClickable(onClick = onBack), color = DradeTraColors.neutral, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Text(title, color = DradeTraColors.neutralStrong, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
        Box(Modifier.size(24.dp))
    }
}

@Composable
internal fun MessageItemCard(message: MobileMessageDto, onMessageClick: (String) -> Unit) {
    // The whole card is the tap target, and a tap always reports message.id.
    val clickable = Modifier.fillMaxWidth().debounceClickable { onMessageClick(message.id) }
    Row(
        clickable.then(Modifier.background(DradeTraColors.surfaceCard, RoundedCornerShape(24.dp)).border(1.dp, DradeTraColors.borderSubtle, RoundedCornerShape(24.dp)).padding(12.dp)),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Read messages get an empty box of the same 7dp size in place of the dot, so the text
        // column starts at the same x for read and unread cards.
        if (!message.isRead) Box(Modifier.size(7.dp).background(DradeTraColors.hit, CircleShape).align(Alignment.Top)) else Box(Modifier.size(7.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
                // The label and the title both stand out only while the message is unread: the
                // label takes the brand colour and the title turns bold.
                Text(messageTypeLabel(message.type), color = if (message.isRead) DradeTraColors.neutralSoft else DradeTraColors.brand, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Text(formatMessageTime(message.createdAt), color = DradeTraColors.neutralSoft, fontSize = 11.sp)
            }
            Text(message.title, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = if (message.isRead) FontWeight.Medium else FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 2)
            Text(sanitizeMessageBody(message), color = DradeTraColors.neutral, fontSize = 13.sp, lineHeight = 18.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
            // The product state line is drawn only when the message has one, so cards without it
            // are one line shorter.
            message.productStateLabel?.let { Text(it, color = DradeTraColors.neutralSoft, fontSize = 11.sp) }
        }
    }
}

/**
 * A welcome message whose title matches and whose body holds all three listed phrases gets a fixed
 * replacement body. Any other body gets term substitutions in which the Regex matches ignore case
 * and also match inside longer words. For example "Tasks" becomes "任务s" and "WORKER" becomes "服务".
 */
private fun sanitizeMessageBody(message: MobileMessageDto): String {
    if (message.title == "欢迎加入" && message.body.contains("个人中心") && message.body.contains("解锁方案") && message.body.contains("消息能力")) return "你的关注、解锁方案和通知动态都会在这里集中查看。"
    return message.body
        .replace("消息能力", "通知动态")
        .replace("分类预留", "分类")
        .replace(Regex("worker", RegexOption.IGNORE_CASE), "服务")
        .replace(Regex("collector", RegexOption.IGNORE_CASE), "服务")
        .replace(Regex("job", RegexOption.IGNORE_CASE), "任务")
        .replace(Regex("task", RegexOption.IGNORE_CASE), "任务")
}

/**
 * Lowercases the type first, so "Follow" and "FOLLOW" both match. "unlock" and "order" share one
 * label, and "system" and any unknown type both get the notice label.
 */
private fun messageTypeLabel(type: String): String = when (type.lowercase()) {
    "settlement" -> "赛果"
    "follow" -> "关注"
    "income" -> "收益"
    "unlock", "order" -> "解锁"
    "draw" -> "开奖"
    "system" -> "通知"
    else -> "通知"
}

/**
 * Where tapping a message leads, read from its type as messageTypeLabel groups them: unlocks, draws
 * and settlements open the purchased list, follows the follow list, income the revenue page.
 * Notices point nowhere and give null.
 */
internal fun messageTarget(type: String): ShellRoute? = when (type.lowercase()) {
    "settlement", "unlock", "order", "draw" -> ShellRoute.Purchased
    "follow" -> ShellRoute.MyFollows
    "income" -> ShellRoute.Revenue
    else -> null
}

/**
 * Builds the same list frame as MessagesContent with five skeleton rows under the same header.
 * Because of this the header stays in the same place when loading finishes.
 */
@Composable
private fun MessagesLoadingView(contentPadding: PaddingValues, onBack: () -> Unit, onRefresh: () -> Unit) {
    val listState = rememberRefreshableLazyListState("messages")
    // Pull-to-refresh is only allowed while the list is scrolled to the very top
    val canRefresh = remember(listState) { { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 } }
    RefreshViewport(false, onRefresh, Modifier.fillMaxSize().background(DradeTraColors.surface), canRefresh = canRefresh) {
        LazyColumn(modifier = Modifier.fillMaxSize().background(DradeTraColors.surface).padding(horizontal = 16.dp), state = listState, contentPadding = PaddingValues(top = contentPadding.calculateTopPadding() + 16.dp, bottom = contentPadding.calculateBottomPadding() + 18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item { PageHeader("消息中心", onBack) }
            items(5) { MessageSkeletonRow() }
        }
    }
}

/**
 * Has no RefreshViewport, so the error view can be retried only through its primary action. The
 * header's back glyph is wired to onSecondary, which MessagesScreen fills with onBack.
 */
@Composable
private fun MessagesStateView(contentPadding: PaddingValues, title: String, description: String, primaryAction: String, secondaryAction: String, onPrimary: () -> Unit, onSecondary: () -> Unit) {
    LazyColumn(Modifier.fillMaxSize().background(DradeTraColors.surface).padding(horizontal = 16.dp), contentPadding = PaddingValues(top = contentPadding.calculateTopPadding() + 16.dp, bottom = contentPadding.calculateBottomPadding() + 18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { PageHeader("消息中心", onSecondary) }
        item { MessageStateCard(title, description, primaryAction, secondaryAction, onPrimary, onSecondary) }
    }
}

/**
 * The action row is drawn only when at least one label has its callback. An action whose label or
 * callback is null is left out, and with the defaults only the title and description show.
 */
@Composable
internal fun MessageStateCard(title: String, description: String, primaryAction: String? = null, secondaryAction: String? = null, onPrimary: (() -> Unit)? = null, onSecondary: (() -> Unit)? = null) {
    Column(Modifier.fillMaxWidth().background(DradeTraColors.surfaceCard, RoundedCornerShape(24.dp)).border(1.dp, DradeTraColors.borderSubtle, RoundedCornerShape(24.dp)).padding(12.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
        Text(title, color = DradeTraColors.neutralStrong, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text(description, color = DradeTraColors.neutralSoft, fontSize = 13.sp, lineHeight = 19.sp)
        if ((primaryAction != null && onPrimary != null) || (secondaryAction != null && onSecondary != null)) Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            primaryAction?.let { action -> onPrimary?.let { Text(action, Modifier.debounceClickable(onClick = it), color = DradeTraColors.brand, fontSize = 13.sp, fontWeight = FontWeight.Bold) } }
            secondaryAction?.let { action -> onSecondary?.let { Text(action, Modifier.debounceClickable(onClick = it), color = DradeTraColors.neutral, fontSize = 13.sp, fontWeight = FontWeight.Medium) } }
        }
    }
}

@Composable
internal fun MessageSkeletonRow() {
    // Follows MessageItemCard's padding, corners and border, with a dot and three grey bars
    // standing in for the label, title and body.
    Row(Modifier.fillMaxWidth().background(DradeTraColors.surfaceCard, RoundedCornerShape(24.dp)).border(1.dp, DradeTraColors.borderSubtle, RoundedCornerShape(24.dp)).padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        Box(Modifier.size(8.dp).background(DradeTraColors.surfaceElevated, CircleShape))
        // The bars span 38%, 72% and 88% of the column width, at heights of 11, 15 and 12 dp.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) { SkeletonLine(0.38f, 11); SkeletonLine(0.72f, 15); SkeletonLine(0.88f, 12) }
    }
}

@Composable
private fun SkeletonLine(widthFraction: Float, height: Int) { Box(Modifier.fillMaxWidth(widthFraction).height(height.dp).background(DradeTraColors.surfaceElevated, RoundedCornerShape(10.dp))) }

/**
 * Keeps the first 16 characters, which run through the minutes, then swaps "T" for a space and
 * drops the first five characters. A yyyy-MM-ddTHH:mm:ss value therefore comes out as "MM-dd
 * HH:mm".
 */
private fun formatMessageTime(timestamp: String): String = timestamp.take(16).replace("T", " ").substring(5)

/**
 * Preview of the success state with three sample messages, one unread and two read, covering the
 * follow, draw and settlement types.
 */
@Preview(showBackground = true, widthDp = 393, heightDp = 1080)
@Composable
fun MessagesScreenPreview() {
    DradeTraTheme {
        val items = listOf(
            MobileMessageDto("m1", "产品订阅提醒", "后台已同步状态，可以继续刷新。", "follow", createdAt = "2026-07-06T00:38:00", isRead = false),
            MobileMessageDto("m2", "推荐预热提醒", "后台已同步状态，晚些来看看。现在可以先看预览。", "draw", createdAt = "2026-07-06T00:33:00", isRead = true),
            MobileMessageDto("m3", "赛果通知", "后台消息已更新。建议稍等一会再刷新。", "settlement", createdAt = "2026-07-06T00:28:00", isRead = true),
        )
        // The back and refresh callbacks are no-ops, and onMessageClick keeps its empty default.
        MessagesScreen(PaddingValues(), LoadState.Success(MessagesPageUiModel(items)), {}, {})
    }
}
