package com.dradetra.android.feature.my

import androidx.compose.runtime.Composable

/**
 * Shows a one-off operation message; tapping the action calls onDismiss.
 */
@Composable
internal fun MessageBanner(message: String, onDismiss: () -> Unit) {
    FollowStateCard(
        title = "操作未完成",
        description = message,
        actionLabel = "知道了",
        onAction = onDismiss,
    )
}
