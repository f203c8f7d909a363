/*
 * Renders the support conversation screen and the composer that sits beneath it.
 * SupportConversationContent reads a SupportConversationUiState and shows one of two things: a
 * full-screen load error, or a LazyColumn. The LazyColumn holds an optional sync banner, a status
 * strip, a welcome card or category selector, the message bubbles, and an inline error. User
 * actions go out only through callbacks such as onRefresh, onCategorySelected and the composer's
 * lambdas, and nothing here changes the state. Attachment images for sent messages are fetched
 * with the current auth token and are never cached. Pending attachments are previewed straight
 * from their local uri.
 */
package com.dradetra.android.feature.support

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.dradetra.android.app.AppRuntime
import com.dradetra.android.app.SupportConversationUiState
import com.dradetra.android.ui.icons.DradetraLineIcon
import com.dradetra.android.ui.icons.DradetraLineIconKind
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.shared.dto.SupportMessageDto

/**
 * The key is what the selector passes to its callback and compares against the selected value; the
 * label is the only text the user sees.
 */
internal data class SupportCategoryOption(val key: String, val label: String)

/**
 * Builds the accessibility text for a category chip; an active chip gets a selected marker after
 * its label, so screen readers announce the state that is otherwise shown only by color.
 */
private fun supportCategoryDescription(option: SupportCategoryOption, active: Boolean): String =
    if (active) "${option.label}，已选中" else option.label

/**
 * List order is the display order in the selector. The keys must stay unique because they are the
 * LazyRow item keys. The "other" entry also serves as the default highlight when nothing is
 * selected.
 */
internal val supportCategories =
    listOf(
        SupportCategoryOption("account_login", "账号与登录"),
        SupportCategoryOption("content_scheme", "内容与方案"),
        SupportCategoryOption("redbean_unlock", "红豆与解锁"),
        SupportCategoryOption("feature_suggestion", "功能建议"),
        SupportCategoryOption("other", "其他"),
    )

@Composable
fun SupportConversationContent(
    state: SupportConversationUiState,
    onRefresh: () -> Unit,
    onCategorySelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Hoisted out of the LazyColumn so that both nearBottom and the auto-scroll effect can read
    // the same list position.
    val scrollState = rememberLazyListState()
    // Only auto-scroll on new messages when the user is already at (or near) the end of the list.
    val nearBottom by remember {
        derivedStateOf {
            // With 10 rows and row 8 as the last visible one, 8 >= 10 - 2 is true, so being within
            // one row of the end still counts as near the bottom. An empty list also counts, so
            // the first message can scroll into view.
            val last = scrollState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val total = scrollState.layoutInfo.totalItemsCount
            total == 0 || last >= total - 2
        }
    }
    // Keyed on the message count only, so edits to existing messages never re-run this. It scrolls
    // only when the count changes while the list is near the bottom. The rows above the messages
    // (sync banner, status strip, category selector) count in the list's index.
    LaunchedEffect(state.messages.size) {
        // Mirrors the item blocks below: one row for the sync banner (loading with a ticket), one
        // for the status strip (ticket present), and one for whichever category selector is shown.
        // For example, loading with a ticket gives 3, so the last of 4 messages sits at index 3 +
        // 3 = 6. The welcome card is never counted, because it only appears when there are no
        // messages, and then nothing scrolls.
        val headerRows = (if (state.loading && state.ticket != null) 1 else 0) + (if (state.ticket != null) 1 else 0) + 1
        if (nearBottom && state.messages.isNotEmpty()) scrollState.animateScrollToItem(headerRows + state.messages.lastIndex)
    }
    // Copied into a local val so the smart cast to non-null holds inside the lambdas below.
    val fatalError = state.error
    // The full-screen error replaces the list only when there is nothing else to show. Once a
    // ticket or any message exists, the same error appears as the inline row at the end of the
    // list instead.
    if (fatalError != null && state.messages.isEmpty() && state.ticket == null) {
        SupportLoadError(fatalError, onRefresh, modifier)
    } else {
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .background(DradeTraColors.surface)
                .semantics { contentDescription = "客服反馈内容和输入区域" },
            state = scrollState,
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A ticket-less loading state shows no banner here, so the banner only signals a
            // background refresh of an existing conversation.
            if (state.loading && state.ticket != null) item("backgroundLoading") { SupportInlineLoading() }
            state.ticket?.let { ticket ->
                item("supportStatus") { SupportStatusStrip(ticket.status, ticket.updatedAt) }
            }
            // A brand-new conversation gets the welcome card plus the selector. Any existing
            // thread gets only the selector. The two selector items use different keys, so they
            // are treated as separate items when the list switches between modes.
            if (state.ticket == null && state.messages.isEmpty()) {
                item("supportWelcome") { SupportWelcome() }
                item("supportCategories") { SupportCategorySelector(state.selectedCategory.orEmpty(), onCategorySelected) }
            } else {
                // A null selection becomes an empty string, which the selector shows as "other".
                item("supportCategory") { SupportCategorySelector(state.selectedCategory.orEmpty(), onCategorySelected) }
            }
            // Message ids are the item keys, so they must be unique within the list or LazyColumn
            // will reject the duplicate key.
            items(state.messages, key = { it.id }) { SupportMessageBubble(it) }
            // Shown whenever the full-screen error is not: messages exist or a ticket does.
            if (fatalError != null) {
                item("supportInlineError") { InlineSupportError(fatalError, onRefresh) }
            }
        }
    }
}

@Composable
internal fun SupportInlineLoading() {
    Text(
        "正在同步客服记录",
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.surfaceElevated, RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 5.dp),
        color = DradeTraColors.neutralSoft,
        fontSize = 12.sp,
    )
}

@Composable
internal fun SupportStatusStrip(status: String, updatedAt: String?) {
    // Maps the server status string to a label; any unrecognised or new status falls back to the
    // generic in-progress label instead of failing.
    val label = when (status) {
        "pending_support" -> "等待客服回复"
        "pending_user" -> "客服已回复"
        "resolved" -> "问题已解决"
        "closed" -> "反馈已结束"
        else -> "处理中"
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.surfaceInfoSoft, RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(label, color = DradeTraColors.neutralStrong, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // A null or blank timestamp drops the second line entirely, so the strip shrinks to just
        // the label.
        updatedAt?.takeIf { it.isNotBlank() }?.let {
            Text("最近更新 $it", color = DradeTraColors.neutralSoft, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

@Composable
internal fun SupportWelcome() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.surfaceCard, RoundedCornerShape(24.dp))
            .border(1.dp, DradeTraColors.borderMuted, RoundedCornerShape(24.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Text("有什么需要帮助？", color = DradeTraColors.neutralStrong, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Text("请描述你遇到的问题，我们会在这里回复。", color = DradeTraColors.neutral, fontSize = 14.sp, lineHeight = 20.sp)
    }
}

@Composable
internal fun SupportCategorySelector(selected: String, onSelected: (String) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
        Text("问题分类", color = DradeTraColors.neutralStrong, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(supportCategories, key = { it.key }) { option ->
                val active = option.key == selected || (selected.isBlank() && option.key == "other")
                Box(
                    modifier = Modifier
                        .semantics(mergeDescendants = false) { contentDescription = supportCategoryDescription(option, active) }
                        .clip(RoundedCornerShape(16.dp))
                        .background(
                            if (active) DradeTraColors.brand else DradeTraColors.surfaceCard,
                            RoundedCornerShape(16.dp),
                        )
                        .border(
                            1.dp,
                            if (active) DradeTraColors.brand else DradeTraColors.borderMuted,
                            RoundedCornerShape(16.dp),
                        )
                        .clickable { onSelected(option.key) }
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                ) {
                    Text(
                        option.label,
                        color = if (active) DradeTraColors.surfaceCard else DradeTraColors.neutral,
                        fontSize = 13.sp,
                        fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun SupportMessageBubble(message: SupportMessageDto) {
    // System messages are centred captions without a bubble, attachments or timestamp, and the
    // early return skips the rest of the layout.
    if (message.senderType == "system") {
        Text(
            message.body,
            modifier = Modifier.fillMaxWidth(),
            color = DradeTraColors.neutralSoft,
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
        )
        return
    }
    // Only "user" aligns right; every other sender type, such as staff, renders left-aligned with
    // a border.
    val isUser = message.senderType == "user"
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isUser) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The bubble is capped at 300dp so long text wraps instead of spanning the full row.
        Column(
            modifier = Modifier
                .widthIn(max = 300.dp)
                .background(
                    if (isUser) DradeTraColors.surfaceBrandSoft else DradeTraColors.surfaceCard,
                    RoundedCornerShape(16.dp),
                )
                .then(
                    if (isUser) Modifier else Modifier.border(1.dp, DradeTraColors.borderMuted, RoundedCornerShape(16.dp)),
                )
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(message.body, color = DradeTraColors.neutralStrong, fontSize = 14.sp, lineHeight = 20.sp)
            if (message.attachments.isNotEmpty()) {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    maxItemsInEachRow = Int.MAX_VALUE,
                ) {
                    message.attachments.forEach { attachment ->
                        val context = LocalContext.current
                        // The request is rebuilt only when the attachment url or the global auth
                        // token changes. Keying on the token means a re-login produces a fresh
                        // request that carries the new header.
                        val imageRequest = remember(attachment.url, AppRuntime.authToken) {
                            ImageRequest.Builder(context).data(AppRuntime.apiAssetUrl(attachment.url)).apply {
                                val token = AppRuntime.authToken
                                // A null or blank token sends the request with no Authorization
                                // header at all, rather than an empty bearer value.
                                if (!token.isNullOrBlank()) addHeader("Authorization", "Bearer $token")
                            }.memoryCachePolicy(CachePolicy.DISABLED).diskCachePolicy(CachePolicy.DISABLED).build()
                        }
                        AsyncImage(
                            model = imageRequest,
                            contentDescription = attachment.fileName.ifBlank { "反馈图片" },
                            modifier = Modifier
                                .size(88.dp)
                                .background(DradeTraColors.surface, RoundedCornerShape(10.dp))
                                .border(1.dp, DradeTraColors.borderMuted, RoundedCornerShape(10.dp)),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
            Text(
                message.createdAt,
                modifier = Modifier.align(if (isUser) Alignment.End else Alignment.Start),
                color = DradeTraColors.neutralSoft,
                fontSize = 11.sp,
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun SupportComposer(
    draft: String,
    sending: Boolean,
    sendError: String?,
    enabled: Boolean,
    attachments: List<PendingSupportAttachment>,
    onDraftChange: (String) -> Unit,
    onAddAttachment: () -> Unit,
    onRemoveAttachment: (String) -> Unit,
    onSend: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // At most 3 pending attachments, and none can be added while a send is in flight; this same
    // flag also dims the plus icon.
    val canAddAttachment = !sending && attachments.size < 3
    // The button needs three things: the caller's enabled flag, non-whitespace text, and no send
    // already running. Attachments without text cannot be sent from here.
    val send = enabled && draft.isNotBlank() && !sending
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(DradeTraColors.surfaceCard)
            .border(1.dp, DradeTraColors.borderSubtle)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        if (attachments.isNotEmpty()) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalArrangement = Arrangement.spacedBy(5.dp),
                maxItemsInEachRow = Int.MAX_VALUE,
            ) {
                attachments.forEach { attachment ->
                    Box(contentAlignment = Alignment.TopStart) {
                        AsyncImage(
                            model = attachment.uri,
                            contentDescription = attachment.fileName,
                            modifier = Modifier
                                .size(64.dp)
                                .background(DradeTraColors.surface, RoundedCornerShape(10.dp))
                                .border(1.dp, DradeTraColors.borderMuted, RoundedCornerShape(10.dp)),
                            contentScale = ContentScale.Crop,
                        )
                        OutlinedButton(
                            onClick = { onRemoveAttachment(attachment.id) },
                            modifier = Modifier.align(Alignment.TopEnd).size(28.dp),
                            contentPadding = PaddingValues(0.dp),
                        ) { DradetraLineIcon(DradetraLineIconKind.Close, DradeTraColors.neutralSoft, 10.dp) }
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            IconButton(
                onClick = onAddAttachment,
                enabled = canAddAttachment,
                modifier = Modifier.size(48.dp).semantics {
                    // The description changes once the 3-image limit is reached, so screen readers
                    // explain why the button is disabled.
                    contentDescription = when {
                        attachments.size >= 3 -> "已添加3张图片，最多3张"
                        else -> "添加图片或截图，最多3张，每张5MB"
                    }
                },
            ) {
                DradetraLineIcon(
                    DradetraLineIconKind.Plus,
                    if (canAddAttachment) DradeTraColors.neutralStrong else DradeTraColors.neutralSoft,
                    24.dp,
                )
            }
            OutlinedTextField(
                value = draft,
                onValueChange = onDraftChange,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 48.dp, max = 132.dp)
                    .semantics { contentDescription = "反馈输入框，最多2000字" },
                enabled = !sending,
                singleLine = false,
                maxLines = 5,
                minLines = 1,
                placeholder = { Text("描述你遇到的问题，以及需要我们怎样帮助。", color = DradeTraColors.neutralSoft) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
            )
            Button(
                onClick = onSend,
                enabled = send,
                modifier = Modifier.heightIn(min = 48.dp).semantics {
                    contentDescription = if (sending) "正在发送" else "发送反馈"
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = DradeTraColors.brand,
                    disabledContainerColor = if (sending) DradeTraColors.brand else DradeTraColors.borderMuted,
                ),
            ) {
                Box(modifier = Modifier.widthIn(min = 32.dp), contentAlignment = Alignment.Center) {
                    if (sending) CircularProgressIndicator(modifier = Modifier.size(18.dp), color = DradeTraColors.surfaceCard, strokeWidth = 2.dp)
                    else Text("发送")
                }
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // The Spacer takes the error text's weight when there is no error, so the character
            // counter stays pinned to the right.
            if (sendError != null) {
            Text(sendError, modifier = Modifier.weight(1f), color = DradeTraColors.danger, fontSize = 11.sp)
            } else Spacer(Modifier.weight(1f))
            // Shows the raw character count against the 2000 limit; nothing here trims the draft.
            Text("${draft.length}/2000", color = DradeTraColors.neutralSoft, fontSize = 11.sp)
        }
    }
}

@Composable
internal fun InlineSupportError(message: String, onRefresh: () -> Unit) {
    // Used inside the list when content already exists. It has the same retry action as
    // SupportLoadError but takes only one row.
    Row(
        modifier = Modifier.fillMaxWidth().background(DradeTraColors.surfaceWarningSoft, RoundedCornerShape(16.dp)).padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(message, modifier = Modifier.weight(1f), color = DradeTraColors.warning, fontSize = 12.sp)
        Button(onClick = onRefresh) { Text("重试") }
    }
}

@Composable
private fun SupportLoadError(message: String, onRefresh: () -> Unit, modifier: Modifier) {
    // Fills the space given by the caller's modifier so the message and retry button sit in the
    // centre of the screen.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(message, color = DradeTraColors.neutral, fontSize = 14.sp)
            Button(onClick = onRefresh) { Text("重试") }
        }
    }
}
