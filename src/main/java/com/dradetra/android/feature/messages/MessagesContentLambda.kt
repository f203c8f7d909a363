/*
 * Builds the message list content: a header wired to the back action, then either one empty-state
 * card or one card per message, each forwarding clicks to onMessageClick.
 */
package com.dradetra.android.feature.messages

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.dradetra.shared.dto.MobileMessageDto

private class MessagesContentLambda(
    private val messages: List<MobileMessageDto>,
    private val onBack: () -> Unit,
    private val onMessageClick: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        p1.item { PageHeader(title = "消息中心", onBack = onBack) }
        // An empty list shows one placeholder card instead of leaving the page blank.
        if (messages.isEmpty()) {
            p1.item { MessageStateCard("暂无消息", "通知中心已经就绪，后续会把消息、系统提醒和操作反馈统一收纳到这里。") }
        } else {
            p1.items(messages) { message ->
                MessageItemCard(message = message, onMessageClick = onMessageClick)
            }
        }
    }
}
