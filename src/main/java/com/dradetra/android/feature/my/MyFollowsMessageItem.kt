package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Shows a one-off operation message; tapping the action calls onMessageShown.
 */
internal class MyFollowsMessageItem(
    private val message: String,
    private val onMessageShown: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        FollowStateCard(
            title = "操作未完成",
            message = message,
            actionLabel = "知道了",
            onAction = onMessageShown,
        )
    }
}
